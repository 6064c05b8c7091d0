/*
 * Maps one order record from JSON through Jackson. Snake_case keys bind through JsonProperty,
 * while id, euid, checksum and status bind under their own names. Lombok's @Data supplies getters,
 * setters, equals and hashCode.
 */
package com.zennerix.component.tbk.order.model.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class MeituanOrderInfo {

    private String id;
    @JsonProperty("ads_id")
    private String adsId;
    @JsonProperty("ads_name")
    private String adsName;
    @JsonProperty("site_id")
    private String siteId;
    @JsonProperty("link_id")
    private String linkId;
    private String euid;
    @JsonProperty("order_sn")
    //订单号
    private String orderSn;
    /**
     * Order time and charge time stay raw strings and are not parsed into dates here.
     */
    @JsonProperty("order_time")
    //下单时间
    private String orderTime;
    @JsonProperty("orders_price")
    private BigDecimal ordersPrice;
    @JsonProperty("siter_commission")
    private BigDecimal siterCommission;
    private String checksum;
    private Integer status;
    @JsonProperty("confirm_price")
    private BigDecimal confirmPrice;
    @JsonProperty("confirm_siter_commission")
    private BigDecimal confirmSiterCommission;
    @JsonProperty("charge_time")
    private String chargeTime;
}

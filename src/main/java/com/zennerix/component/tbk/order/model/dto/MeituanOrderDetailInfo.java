/*
 * Maps one goods entry of an order detail from snake_case JSON keys through Jackson. Prices and
 * commission are BigDecimal, so decimal amounts are not rounded through floating point.
 */
package com.zennerix.component.tbk.order.model.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class MeituanOrderDetailInfo {

    @JsonProperty("goods_cate")
    private String goodsCate;
    @JsonProperty("goods_cate_name")
    private String goodsCateName;
    @JsonProperty("goods_id")
    private String goodsId;
    @JsonProperty("goods_name")
    private String goodsName;
    @JsonProperty("goods_price")
    private BigDecimal goodsPrice;
    @JsonProperty("goods_ta")
    private Integer goodsTa;
    @JsonProperty("orders_price")
    private BigDecimal ordersPrice;
    /**
     * Status is text here, while the order record in the next file holds its status as an Integer.
     */
    @JsonProperty("order_status")
    private String orderStatus;
    @JsonProperty("order_commission")
    private BigDecimal orderCommission;
}

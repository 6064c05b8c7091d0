package com.zennerix.component.tbk.order.model.param;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * @description 查询订单列表请求参数
 */

@Data
public class QueryMeituanOrderListParam {
    /**
     * 验签标识
     */
    private String hash;
    /**
     * 请求类型。query：指查询订单。
     */
    private String action = "query";
    /**
     * 网站ID
     */
    @JsonProperty("site_id")
    private String siteId;
    /**
     * 推广位ID
     */
    @JsonProperty("ads_id")
    private String adsId;
    /**
     * 用户id
     */
    private String euid;
    /**
     * 起始下单时间：yyyy-MM-dd HH:mm:ss
     */
    @JsonProperty("time_from")
    private String timeFrom;
    /**
     * 截止下单时间：yyyy-MM-dd HH:mm:ss
     */
    @JsonProperty("time_to")
    private String timeTo;
    /**
     * 起始返利时间：yyyy-MM-dd HH:mm:ss
     */
    @JsonProperty("charge_from")
    private String chargeFrom;
    /**
     * 截止返利时间：yyyy-MM-dd HH:mm:ss
     */
    @JsonProperty("charge_to")
    private String chargeTo;
    /**
     * 订单状态。
     * ALL: 全部；INIT：下单；CANCEL：取消（已退款不包括在内）；PAID：支付；REFUND：已退款；FINISH：返现完成
     */
    private String status;
    /**
     * 每一页条数
     */
    private String limit;
    /**
     * 排序方式
     * time_asc：按下单时间顺序排列
     * time_desc：按下单时间时间逆序排列
     * charge_time_asc：按返现时间顺序排列
     * charge_time_desc：按返现时间逆序排列
     */
    private String order;
    /**
     * 返回格式，支持json、xml
     */
    private String format;

}

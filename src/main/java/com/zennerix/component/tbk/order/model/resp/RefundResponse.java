/*
 * Holds one refund record read from snake_case JSON: each @JsonProperty binds a key to a camelCase
 * field, and Lombok @Data supplies the getters, setters, equals, hashCode and toString that
 * Jackson and callers use.
 */
package com.zennerix.component.tbk.order.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Jackson builds the object with the implicit no-arg constructor and fills it through setters;
 * refundType is a primitive int, so a missing key leaves it 0, while the Integer refundStatus
 * stays null.
 */
@Data
public class RefundResponse {
    @JsonProperty("earning_time")
    private Date earningTime;


    /**
     * Amounts are BigDecimal, so a value such as 12.30 keeps its exact decimal digits rather than
     * being rounded as a double would.
     */
    @JsonProperty("refund_fee")
    private BigDecimal refundFee;
    /**
     * 退款状态
     */
    @JsonProperty("refund_status")
    private Integer refundStatus;
    /**
     * 退款类型
     */
    @JsonProperty("refund_type")
    private int refundType;
    /**
     * 渠道关系ID
     */
    @JsonProperty("relation_id")
    private String relationId;
    /**
     * 会员运营id
     */
    @JsonProperty("special_id")
    private String specialId;
    /**
     * 作品名称
     */
    @JsonProperty("tb_auction_title")
    private String tbAuctionTitle;
    /**
     * 创建时间
     */
    @JsonProperty("tb_trade_create_time")
    private Date tbTradeCreateTime;
    /**
     * 订单结算金额
     */
    @JsonProperty("tb_trade_finish_price")
    private BigDecimal tbTradeFinishPrice;
    /**
     * 淘宝订单号
     */
    @JsonProperty("tb_trade_id")
    private String tbTradeId;
    /**
     * 父_淘宝订单号
     */
    @JsonProperty("tb_trade_parent_id")
    private String tbTradeParentId;
    /**
     * 退款佣金
     */
    @JsonProperty("tk_commission_fee_refund_pub")
    private BigDecimal tkCommissionFeeRefundPub;
    /**
     * 淘客推广位ID
     */
    @JsonProperty("tk_pub_id")
    private String tkPubId;
    /**
     * 退款金额
     */
    @JsonProperty("tk_pub_show_return_fee")
    private BigDecimal tkPubShowReturnFee;
    /**
     * 退补贴时间
     */
    @JsonProperty("tk_refund_suit_time")
    private Date tkRefundSuitTime;
    /**
     * 申请退款时间
     */
    @JsonProperty("tk_refund_time")
    private Date tkRefundTime;
    /**
     * 退补贴金额
     */
    @JsonProperty("tk_subsidy_fee_refund_pub")
    private BigDecimal tkSubsidyFeeRefundPub;
    /**
     * 第三方展位 ID
     */
    @JsonProperty("tk3rd_pub_id")
    private String tk3rdPubId;
    /**
     * 第三方退补贴金额
     */
    @JsonProperty("tk_subsidy_fee_refund3rd_pub")
    private BigDecimal tkSubsidyFeeRefund3rdPub;
    /**
     * 第三方退佣金金额
     */
    @JsonProperty("tk_commission_fee_refund3rd_pub")
    private BigDecimal tkCommissionFeeRefund3rdPub;
    /**
     * 第三方退款金额
     */
    @JsonProperty("tk3rd_pub_show_return_fee")
    private BigDecimal tk3rdPubShowReturnFee;
    /**
     * Kept as a String, so the value is passed through as written, without any numeric parsing.
     */
    @JsonProperty("alsc_pid")
    private String alscPid;
    @JsonProperty("alsc_id")
    private String alscId;
}

package com.zennerix.component.tbk.order.model.dto;

import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <b>功能描述: </b>(美团订单实体)<br/>
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class MeituanOrderSourceInfo {
    /**
     * 唯一标识ID
     */
    private String id;
    /**
     * 活动ID
     */
    private String ads_id;
    /**
     * 活动名称
     */
    private String ads_name;
    /**
     * 推广位ID
     */
    private String site_id;
    /**
     * 媒体ID
     */
    private String link_id;
    /**
     * 自定义参数
     */
    private String euid;
    /**
     * 订单号
     */
    private String order_sn;
    /**
     * 下单时间 date
     */
    private String order_time;
    /**
     * 成交金额
     */
    private BigDecimal orders_price;
    /**
     * 媒体佣金
     */
    private BigDecimal siter_commission;
    /**
     * 订单唯一标识，第三方订单更改以此字段为准（订单唯一主键）
     */
    private String checksum;
    /**
     * 成交状态(美团给的状态 0:已下单,1:已部分退款,2:已全部退款,3:已使用,4:系统自动入账,
     * 5:改签,6:已完成)
     */
    private Integer status;
    /**
     * 确认佣金，客户结算的佣金 ，只有在status=3,4 时才有
     */
    private BigDecimal confirm_price;
    /**
     * 实际结算给站长的佣金，此金额扣除了一定的税费，为最终结算 给站长的佣金，最终结算以这个为准
     */
    private BigDecimal confirm_siter_commission;
    /**
     * 佣金确认的时间 date 自适应日期，status=3,4 时有值
     */
    private String charge_time;

}

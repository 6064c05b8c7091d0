/*
 * Holds one affiliate order record as a Lombok data object: identifiers, prices in yuan, quantity,
 * status codes, commission split, timestamps and promotion-slot identifiers. Lombok generates
 * accessors, equals, hashCode, toString and a builder. The all-args constructor is
 * package-private, so outside code creates instances through the builder or the no-arg constructor
 * plus setters. The int fields default to 0 and the object fields to null when left unset.
 */
package com.zennerix.component.tbk.order.model.dto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 淘宝客订单信息
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor
@Builder
@Data
public class TbkOrderInfo {

    /**
     * 商品ID
     */
    private String goodsId;

    /**
     * 商品标题
     */
    private String goodsName;

    /**
     * 渠道关系ID
     */
    private String relationId;

    /**
     * 会场ID
     */
    private String specialId;

    /**
     * 订单编号
     */
    private String orderSn;

    /**
     * 父订单号
     */
    private String orderParentSn;

    /**
     * 商品单价，单位是元
     */
    private BigDecimal goodsPrice;

    /**
     * 付款金额，单位是元
     */
    private BigDecimal payPrice;

    /**
     * 商品数量
     */
    private Long goodsNum;

    /**
     * 订单来源端创建时间
     */
    private Date sourceOrderCreateTime;

    /**
     * 订单来源端预估收入生成时间
     */
    private Date sourceOrderEarningTime;

    /**
     * 效果预估状态
     */
    private int orderStatus;

    /**
     * 来源端订单状态
     */
    private int sourceOwnerOrderStatus;

    /**
     * 佣金总计
     */
    private BigDecimal commission;

    /**
     * vip返利金额
     */
    private BigDecimal vipPurchaseCommission;

    /**
     * 自购返利金额
     */
    private BigDecimal purchaseCommission;

    /**
     * 父级返利金额
     */
    private BigDecimal parentCommission;

    /**
     * 二返返利金额
     */
    private BigDecimal grandparentCommission;

    /**
     * 佣金比率来源
     */
    private String source;

    /**
     * Local record timestamp, separate from the source-side times above; it stays null unless the
     * builder or a setter fills it.
     */
    private Date createTime;

    private Date modifyTime;

    /**
     * 商品图片链接
     */
    private String imgUrl;

    /**
     * Kept as String like the other identifiers, so values are stored as given without numeric
     * parsing.
     */
    private String pid;
    private String adzoneId;
    private String siteId;

    /**
     * 订单来源类型
     */
    private int type;

    /**
     * 淘宝客订单来源
     */
    private String tbOrderType;

    /**
     * 来源说明
     */
    private String sourceStr;
}

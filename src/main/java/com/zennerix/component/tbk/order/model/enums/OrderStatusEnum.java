/*
 * Defines order status codes, each with an integer code and a Chinese label. It also converts a
 * status from TbkOrderStatusEnum into one of these codes and tests for the invalid status.
 */
package com.zennerix.component.tbk.order.model.enums;

import java.util.Objects;

/**
 * 订单状态
 */
public enum OrderStatusEnum {

    /** 待结算 */
    UNSETTLED(0, "待结算"),
    /** 已结算 */
    HAVE_SETTLED(1, "已结算"),
    /** 已失效 */
    INVALID(2, "已失效"),
    /** 待支付*/
    UNPAY(3,"待支付"),
    /**超时未支付*/
    TIMEOUT_PAY(4,"超时未支付"),
    /**取消支付*/
    CANCLE_PAY(5,"取消支付"),
    /**成功支付*/
    SUCCESS_PAY(6,"成功支付"),
    /**核销成功*/
    VERIFICATION_PAY(7,"核销成功"),
    /**退单中*/
    REFUNDING(8,"退单中"),
    /**退单成功*/
    REFUND_SUCCESS(9,"退单成功"),
    /**拒绝退单待核销*/
    REFUND_REFUSE(10,"拒绝退单待核销");

    /**
     * The numeric code used by the static helpers; the constants hold 0 to 10 with no gaps.
     */
    private Integer status;

    private String description;

    OrderStatusEnum(Integer status, String description) {
        this.status = status;
        this.description = description;
    }

    public Integer getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 淘宝客订单状态 转化为订单状态
     */
	public static Integer getOrderStatus(Integer tbOrderStatus) {
		// Only TbkOrderStatusEnum's INVALID code maps to INVALID (2); any other input yields
		// UNSETTLED (0).
		if (TbkOrderStatusEnum.INVALID.getStatus().equals(tbOrderStatus))
			return OrderStatusEnum.INVALID.getStatus();
		else
			return OrderStatusEnum.UNSETTLED.getStatus();
	}

	/**
	 * 判断是否是无效订单
	 */
	public static boolean isInvalidOrder(Integer orderStatus) {
		// Null returns false; an input of 2 returns true, and any other code returns false.
		return Objects.nonNull(orderStatus) && OrderStatusEnum.INVALID.getStatus().equals(orderStatus);
	}

}

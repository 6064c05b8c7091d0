/*
 * Pairs each order status with an integer code and a Chinese description, both exposed through
 * getters.
 */
package com.zennerix.component.tbk.order.model.enums;

public enum TbkOrderStatusEnum {
    /**
     * Codes are 3, 12, 13 and 14, so a constant's ordinal() never equals its status code.
     */
    HAVA_SETTLED(3, "订单结算"),
    HAVA_PAID(12, "订单付款"),
    INVALID(13, "订单失效"),
    SUC(14, "订单成功");
    private Integer status;
    private String description;

    TbkOrderStatusEnum(Integer status, String description) {
        this.status = status;
        this.description = description;
    }

    public Integer getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}

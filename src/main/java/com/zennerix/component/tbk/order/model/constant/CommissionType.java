package com.zennerix.component.tbk.order.model.constant;

/**
 * 佣金类别
 */
public class CommissionType {
	/**
     * 默认
     */
    public static final byte DEFAULT = 0;

    /**
     * VIP零元购
     */
    public static final byte VIP_ZERO = 1;
    /**
     * 新手礼包
     */
    public static final byte NOVICE = 2;

    /**
     * 自定义
     */
    public static final byte CUSTOM = 3;
    
    /**
     * 饿了么
     */
    public static final byte ELE = 4;
}

/*
 * Holds the four platform-configured commission rates: VIP purchase, ordinary purchase, inviter
 * and the inviter's own inviter. Each is a BigDecimal stored and returned through plain accessors,
 * while equals, hashCode and toString come from Lombok over all four fields.
 */
package com.zennerix.component.tbk.order.model.dto;

import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * <b>功能描述: </b>(平台配置的佣金配置)<br/>
 *    如果是折让比例，那么VIP折让比例就是用户消费时候，会立即折让的比例，而其余会分佣出去
 *    如果是直接返现模式，那么VIP折让比例就是会用来当额外的抽成比例，其余分佣给普通用户和上级
 */
@ToString
@EqualsAndHashCode
public class PlatformCommissionRageConfigInfo {
    /**
     * VIP购买比例
     */
    private BigDecimal vipPurchaseRate;
    /**
     * 普通用户购买比例
     */
    private BigDecimal purchaseRate;
    /**
     * 邀请人提成
     */
    private BigDecimal parentRate;
    /**
     * 上上级提成
     */
    private BigDecimal grandParentRate;

    /**
     * No range or null check, so any value, including null or a negative rate, is stored exactly
     * as given.
     */
    public void setVipPurchaseRate(BigDecimal vipPurchaseRate) {
        this.vipPurchaseRate = vipPurchaseRate;
    }

    public void setPurchaseRate(BigDecimal purchaseRate) {
        this.purchaseRate = purchaseRate;
    }

    public void setParentRate(BigDecimal parentRate) {
        this.parentRate = parentRate;
    }

    public void setGrandParentRate(BigDecimal grandParentRate) {
        this.grandParentRate = grandParentRate;
    }

    /**
     * Returns null until the matching setter has been called.
     */
    public BigDecimal getVipPurchaseRate() {
        return vipPurchaseRate;
    }

    public BigDecimal getPurchaseRate() {
        return purchaseRate;
    }

    public BigDecimal getParentRate() {
        return parentRate;
    }

    public BigDecimal getGrandParentRate() {
        return grandParentRate;
    }
}

/*
 * Holds one goods item's pricing for commission work: member and regular purchase prices, parent
 * and grandparent level prices, a rebate-level config and a commission type code.
 */
package com.zennerix.component.tbk.order.model.dto;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

/**
 * The all-args constructor is package-private, so code in other packages creates instances through
 * the builder or the no-arg constructor with setters.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class CommissionPlatformFacadeDTO {
    /**
     * 商品id
     */
    private Long goodsId;
    /**
     * 会员购买价格
     */
    private  BigDecimal vipPurchasePrice;
    /**
     * 商品购买价格
     */
    private BigDecimal purchasePrice;
    /**
     * 上级价格
     */
    private BigDecimal parentPrice;
    /**
     * 上上级价格
     */
    private BigDecimal grandParentPrice;
    /**
     * 返利级别配置
     */
    private PlatformCommissionRageConfigInfo platformCommissionRageConfigInfo;
    /**
     * 佣金类型
     */
    private Byte commissionType;

}

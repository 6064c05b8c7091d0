package com.zennerix.component.tbk.order.service;

import com.zennerix.component.tbk.order.model.enums.TakeOutOrderSource;

import java.util.Date;

/**
 * 外卖订单佣金结算服务
 */
public interface TakeOutOrderCommissionService {

    /**
     * 结算某来源在截止时间之前的外卖订单佣金
     *
     * @param orderSource 订单来源
     * @param date        截止时间
     */
    void commissionSettleByOrderTypeAndTimeBefore(TakeOutOrderSource orderSource, Date date);
}

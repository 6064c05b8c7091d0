package com.zennerix.component.tbk.order.service;

/**
 * 饿了么外卖订单服务
 */
public interface EleTakeOutOrderService {

    /**
     * 按天同步饿了么订单状态
     */
    void syncOrderStatusDays();
}

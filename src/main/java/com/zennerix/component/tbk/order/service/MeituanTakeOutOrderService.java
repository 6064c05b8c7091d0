package com.zennerix.component.tbk.order.service;

/**
 * 美团外卖订单服务
 */
public interface MeituanTakeOutOrderService {

    /**
     * 同步一天的美团订单
     */
    void syncOrderOneDayOnce();
}

package com.zennerix.component.tbk.order.service;

/**
 * 拉取订单服务
 */
public interface PullOrderService {

    /**
     * 拉取渠道订单
     */
    void pullOrder();

    /**
     * 拉取常规订单
     */
    void pullGeneralOrder();

    /**
     * 按天拉取订单
     */
    void pullOrderByDay();

    /**
     * 同步渠道订单状态
     */
    void syncChannelOrderStatus();

    /**
     * 同步常规订单状态
     */
    void syncGeneralOrderStatus();
}

package com.zennerix.component.tbk.order.service;

/**
 * 售后（维权）订单服务
 */
public interface OrderRefundService {

    /**
     * 按天拉取维权订单
     */
    void pullRefundOrderDays();
}

package com.zennerix.component.tbk.order.service;

/**
 * 购物订单返利结算服务
 */
public interface OrderCommissionSettleService {

    /**
     * 结算上个月的订单返利
     */
    void payCashForLastMonthOrder();
}

/*
 * Wraps take-out commission settlement in a template method. The public entry point logs the order
 * source and cutoff date, then hands both unchanged to the subclass hook that does the settling.
 * Any failure is logged with the same source and cutoff and then rethrown, so the caller still
 * sees it.
 */
package com.zennerix.component.tbk.order.service.impl;

import com.zennerix.component.tbk.order.model.enums.TakeOutOrderSource;
import com.zennerix.component.tbk.order.service.TakeOutOrderCommissionService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 外卖订单佣金结算服务抽象类.
 */
public abstract class AbstractTakeOutOrderCommissionService implements TakeOutOrderCommissionService {
    private static final Logger log = LoggerFactory.getLogger(AbstractTakeOutOrderCommissionService.class);

    @Override
    public void commissionSettleByOrderTypeAndTimeBefore(TakeOutOrderSource orderSource, Date date) {

        log.info("外卖订单佣金结算，结算来源: {} 截止时间: {}", orderSource, date);
        try {

            doCommissionSettleByOrderTypeAndTimeBefore(orderSource, date);
        } catch (Exception e) {
            log.error("外卖订单佣金结算 处理失败 结算来源: {} 截止时间: {}", orderSource, date, e);
            // Java's precise rethrow lets this compile without a throws clause, because the hook
            // declares no checked exceptions. The rethrow is what lets a calling task catch the
            // error and report FAIL rather than SUCCESS.
            throw e;
        }
    }

    /**
     * 结算外卖平台佣金.
     *
     * @param orderSource 订单来源
     * @param date        截止日期
     */
    protected abstract void doCommissionSettleByOrderTypeAndTimeBefore(TakeOutOrderSource orderSource, Date date);
}

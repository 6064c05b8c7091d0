/*
 * Monthly job that pays out shopping-order rebates for the previous month. service() makes a
 * single call to the settlement service, logs start and end, and turns any exception into a FAIL
 * result. The job takes no parameters, and the string argument is ignored. taskName() labels the
 * logs with the configured site, and cron() takes the schedule from the timer properties.
 */
package com.zennerix.component.tbk.order.timer;

import com.zennerix.component.tbk.order.config.OrderTimerConfigProperties;
import com.zennerix.component.tbk.order.config.TbkOpenOrderProperties;
import com.zennerix.component.tbk.order.service.OrderCommissionSettleService;
import com.zennerix.newidea.component.schedule.task.AbstractCronTask;
import com.xxl.job.core.biz.model.ReturnT;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 每月结算购物订单返利.
 */
@Component
public class OrderCommissionSettleTask extends AbstractCronTask<String> {
    private static final Logger log = LoggerFactory.getLogger(OrderCommissionSettleTask.class);
    private final OrderCommissionSettleService orderCommissionSettleService;
    private final OrderTimerConfigProperties orderTimerConfigProperties;
    private final TbkOpenOrderProperties tbkOpenOrderProperties;

    @Override
    protected ReturnT<String> service(String s) {
        log.info("执行任务: {} 开始", taskName());
        try {
            // The service picks the month itself, so this task passes no dates. How often it runs
            // depends only on the configured cron.
            orderCommissionSettleService.payCashForLastMonthOrder();
            // Logged only after the payout call returns normally.
            log.info("执行任务: {} 结束", taskName());
        } catch (Exception e) {
            log.error("执行任务: {} 失败", taskName(), e);
            // An exception skips the end log and returns FAIL, so the scheduler records the failed
            // run.
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }

    /**
     * The site suffix tells apart the logs of deployments for different sites.
     */
    public String taskName() {
        return "每月购物订单定时返利结算_" + tbkOpenOrderProperties.getSite();
    }

    /**
     * The debug guard keeps the extra property read and the message formatting out of the normal
     * path.
     */
    public String cron() {
        if (log.isDebugEnabled()) {
            log.debug("{}: {}", taskName(), orderTimerConfigProperties.getOrderCommissionSettleCron());
        }
        return orderTimerConfigProperties.getOrderCommissionSettleCron();
    }

    public OrderCommissionSettleTask(OrderCommissionSettleService orderCommissionSettleService,
                                     OrderTimerConfigProperties orderTimerConfigProperties, TbkOpenOrderProperties tbkOpenOrderProperties) {
        this.orderCommissionSettleService = orderCommissionSettleService;
        this.orderTimerConfigProperties = orderTimerConfigProperties;
        this.tbkOpenOrderProperties = tbkOpenOrderProperties;
    }
}

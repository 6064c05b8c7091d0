/*
 * Scheduled job that pulls after-sale refund orders. service() makes one call to the refund
 * service, logs start and end, and reports any exception as FAIL instead of rethrowing it. The
 * string parameter is unused. taskName() builds the site-specific label for the logs, and cron()
 * returns the schedule from the timer properties.
 */
package com.zennerix.component.tbk.order.timer;

import com.zennerix.component.tbk.order.config.OrderTimerConfigProperties;
import com.zennerix.component.tbk.order.config.TbkOpenOrderProperties;
import com.zennerix.component.tbk.order.service.OrderRefundService;
import com.zennerix.newidea.component.schedule.task.AbstractCronTask;
import com.xxl.job.core.biz.model.ReturnT;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 拉取售后订单.
 */
@Component
public class OrderRefundTask extends AbstractCronTask<String> {
    private static final Logger log = LoggerFactory.getLogger(OrderRefundTask.class);
    private final OrderRefundService orderRefundService;
    private final OrderTimerConfigProperties orderTimerConfigProperties;
    private final TbkOpenOrderProperties tbkOpenOrderProperties;

    @Override
    protected ReturnT<String> service(String s) {
        log.info("执行任务: {} 开始", taskName());
        try {
            // Which days are pulled is decided by the service. This task supplies no range of its
            // own.
            orderRefundService.pullRefundOrderDays();
            log.info("执行任务: {} 结束", taskName());
        } catch (Exception e) {
            log.error("执行任务: {} 失败", taskName(), e);
            // The end message is skipped here, so the logs show a start without an end for a
            // failed run.
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }

    /**
     * Includes the configured site so this job's log lines can be matched to one deployment.
     */
    public String taskName() {
        return "每日维权订单查询定时任务_" + tbkOpenOrderProperties.getSite();
    }

    /**
     * The schedule comes only from this property, and the debug message logs it only when debug
     * logging is on.
     */
    public String cron() {
        if (log.isDebugEnabled()) {
            log.debug("{}: {}", taskName(), orderTimerConfigProperties.getOrderRefundCron());
        }
        return orderTimerConfigProperties.getOrderRefundCron();
    }

    public OrderRefundTask(OrderRefundService orderRefundService, OrderTimerConfigProperties orderTimerConfigProperties, TbkOpenOrderProperties tbkOpenOrderProperties) {
        this.orderRefundService = orderRefundService;
        this.orderTimerConfigProperties = orderTimerConfigProperties;
        this.tbkOpenOrderProperties = tbkOpenOrderProperties;
    }
}

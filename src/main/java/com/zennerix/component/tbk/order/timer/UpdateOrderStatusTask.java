/*
 * Scheduled job that syncs order statuses in two steps: channel orders first, then general orders.
 * Both calls sit in one try block. If the channel sync throws, the general sync does not run for
 * that execution, and the task returns FAIL. Each step has its own start and end log lines to mark
 * where a failure happened. taskName() gives the site-specific label, and cron() returns the
 * schedule from the timer properties.
 */
package com.zennerix.component.tbk.order.timer;

import com.zennerix.component.tbk.order.config.OrderTimerConfigProperties;
import com.zennerix.component.tbk.order.config.TbkOpenOrderProperties;
import com.zennerix.component.tbk.order.service.PullOrderService;
import com.zennerix.newidea.component.schedule.task.AbstractCronTask;
import com.xxl.job.core.biz.model.ReturnT;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 更新订单状态.
 */
@Component
public class UpdateOrderStatusTask extends AbstractCronTask<String> {
    private static final Logger log = LoggerFactory.getLogger(UpdateOrderStatusTask.class);
    private final PullOrderService pullOrderService;
    private final OrderTimerConfigProperties orderTimerConfigProperties;
    private final TbkOpenOrderProperties tbkOpenOrderProperties;

    @Override
    protected ReturnT<String> service(String s) {
        log.info("执行任务: {} 开始", taskName());
        try {
            log.info("同步渠道订单状态开始");
            // Runs first; an exception here stops the general-order status sync from running.
            pullOrderService.syncChannelOrderStatus();
            log.info("同步渠道订单状态结束");

            log.info("同步常规订单状态开始");
            // Reached only once the channel status sync has finished without throwing.
            pullOrderService.syncGeneralOrderStatus();
            log.info("同步常规订单状态结束");
            log.info("执行任务: {} 结束", taskName());
        } catch (Exception e) {
            // The step log lines written before this error show which sync failed.
            log.error("执行任务: {} 失败", taskName(), e);
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }

    /**
     * The frequency in this label is plain text; when the job runs depends on the cron property
     * alone.
     */
    public String taskName() {
        return "每日同步订单信息_" + tbkOpenOrderProperties.getSite();
    }

    public String cron() {
        if (log.isDebugEnabled()) {
            log.debug("{}: {}", taskName(), orderTimerConfigProperties.getUpdateOrderStatusCron());
        }
        return orderTimerConfigProperties.getUpdateOrderStatusCron();
    }

    public UpdateOrderStatusTask(PullOrderService pullOrderService,
                                 OrderTimerConfigProperties orderTimerConfigProperties, TbkOpenOrderProperties tbkOpenOrderProperties) {
        this.pullOrderService = pullOrderService;
        this.orderTimerConfigProperties = orderTimerConfigProperties;
        this.tbkOpenOrderProperties = tbkOpenOrderProperties;
    }
}

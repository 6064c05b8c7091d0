/*
 * Scheduled job that pulls new orders in two steps: channel orders through pullOrder(), then
 * general orders through pullGeneralOrder(). Both calls share one try block. If the channel pull
 * throws, the general pull does not run for that execution, and the task returns FAIL. Each step
 * is wrapped in its own start and end log lines, which shows where a failure happened. taskName()
 * and cron() supply the site-specific label and the schedule from the timer properties.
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
 * 拉取订单.
 */
@Component
public class PullOrderTask extends AbstractCronTask<String> {
    private static final Logger log = LoggerFactory.getLogger(PullOrderTask.class);
    private final PullOrderService pullOrderService;
    private final OrderTimerConfigProperties orderTimerConfigProperties;
    private final TbkOpenOrderProperties tbkOpenOrderProperties;

    @Override
    protected ReturnT<String> service(String s) {
        log.info("执行任务: {} 开始", taskName());
        try {

            log.info("拉取渠道订单开始");
            // Runs first; an exception here skips the general-order pull below.
            pullOrderService.pullOrder();
            log.info("拉取渠道订单结束");

            log.info("拉取常规订单开始");
            // Reached only after the channel pull has returned normally.
            pullOrderService.pullGeneralOrder();
            log.info("拉取常规订单结束");
            log.info("执行任务: {} 结束", taskName());
        } catch (Exception e) {
            log.error("执行任务: {} 失败", taskName(), e);
            // The last step log line before the error shows which pull threw.
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }

    /**
     * The frequency in this label is plain text; the actual schedule is whatever the cron property
     * holds.
     */
    public String taskName() {
        return "每2分钟拉取订单信息_" + tbkOpenOrderProperties.getSite();
    }

    public String cron() {
        if (log.isDebugEnabled()) {
            log.debug("{}: {}", taskName(), orderTimerConfigProperties.getPullOrderCron());
        }
        return orderTimerConfigProperties.getPullOrderCron();
    }

    public PullOrderTask(PullOrderService pullOrderService,
                         OrderTimerConfigProperties orderTimerConfigProperties, TbkOpenOrderProperties tbkOpenOrderProperties) {
        this.pullOrderService = pullOrderService;
        this.orderTimerConfigProperties = orderTimerConfigProperties;
        this.tbkOpenOrderProperties = tbkOpenOrderProperties;
    }

}

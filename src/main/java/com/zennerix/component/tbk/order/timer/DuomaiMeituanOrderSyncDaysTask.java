/*
 * Scheduled job that triggers the daily pull of Meituan orders through the Duomai alliance.
 * service() makes one call to the Meituan order service and turns any exception into a FAIL
 * result, so the scheduler sees the outcome without an exception escaping. The job takes no
 * parameters and ignores its string argument. taskName() gives the site-specific label used in
 * every log line, and cron() returns the schedule held in the timer properties.
 */
package com.zennerix.component.tbk.order.timer;

import com.zennerix.component.tbk.order.config.OrderTimerConfigProperties;
import com.zennerix.component.tbk.order.config.TbkOpenOrderProperties;
import com.zennerix.component.tbk.order.service.MeituanTakeOutOrderService;
import com.zennerix.newidea.component.schedule.task.AbstractCronTask;
import com.xxl.job.core.biz.model.ReturnT;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 每日拉取多麦联盟美团订单.
 */
@Component
public class DuomaiMeituanOrderSyncDaysTask extends AbstractCronTask<String> {
    private static final Logger log = LoggerFactory.getLogger(DuomaiMeituanOrderSyncDaysTask.class);
    private final MeituanTakeOutOrderService meituanTakeOutOrderService;
    private final OrderTimerConfigProperties orderTimerConfigProperties;
    private final TbkOpenOrderProperties tbkOpenOrderProperties;

    @Override
    protected ReturnT<String> service(String s) {
        log.info("执行任务: {} 开始", taskName());
        try {
            // The whole sync, including which days it covers, is decided inside the service. This
            // task only triggers it and logs around it.
            meituanTakeOutOrderService.syncOrderOneDayOnce();

        } catch (Exception e) {
            log.error("执行任务: {} 出错", taskName(), e);
            // Returning FAIL skips the end log, so a run that logs a start but no end shows that
            // the service threw.
            return ReturnT.FAIL;
        }
        log.info("执行任务: {} 结束", taskName());
        return ReturnT.SUCCESS;
    }

    /**
     * Appending the configured site keeps the logs of several deployments apart.
     */
    public String taskName() {
        return "每日多麦联盟美团订单拉取_" + tbkOpenOrderProperties.getSite();
    }

    /**
     * The debug line fetches the property a second time. It runs only when debug logging is
     * enabled.
     */
    public String cron() {
        if (log.isDebugEnabled()) {
            log.debug("{}: {}", taskName(), orderTimerConfigProperties.getDuomaiMeituanOrderSyncDaysCron());
        }
        return orderTimerConfigProperties.getDuomaiMeituanOrderSyncDaysCron();
    }

    /**
     * The three collaborators are injected here and never reassigned.
     */
    public DuomaiMeituanOrderSyncDaysTask(MeituanTakeOutOrderService meituanTakeOutOrderService,
                                          OrderTimerConfigProperties orderTimerConfigProperties, TbkOpenOrderProperties tbkOpenOrderProperties) {
        this.meituanTakeOutOrderService = meituanTakeOutOrderService;
        this.orderTimerConfigProperties = orderTimerConfigProperties;
        this.tbkOpenOrderProperties = tbkOpenOrderProperties;
    }
}

/*
 * Scheduled job that settles Meituan take-out commissions for orders up to the end of the previous
 * month. The scheduler calls service(), which finds the last day of the prior month and moves it
 * to that day's end time with DateUtils. It then passes that cutoff, with the MEITUAN source, to
 * the commission service. Any exception becomes a FAIL result instead of propagating. taskName()
 * labels the log lines with the configured site, and cron() supplies the schedule from the timer
 * properties.
 */
package com.zennerix.component.tbk.order.timer;

import com.zennerix.component.tbk.order.config.OrderTimerConfigProperties;
import com.zennerix.component.tbk.order.config.TbkOpenOrderProperties;
import com.zennerix.component.tbk.order.model.enums.TakeOutOrderSource;
import com.zennerix.component.tbk.order.service.TakeOutOrderCommissionService;
import com.zennerix.newidea.component.schedule.task.AbstractCronTask;
import com.zennerix.newidea.component.tools.DateUtils;
import com.xxl.job.core.biz.model.ReturnT;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 每月结算上个月及之前的美团订单返佣.
 */
@Component
public class DuomaiMeituanOrderCommissionSettleMonthTask extends AbstractCronTask<String> {

    private static final Logger log = LoggerFactory.getLogger(DuomaiMeituanOrderCommissionSettleMonthTask.class);
    private final TakeOutOrderCommissionService takeOutOrderCommissionService;
    private final OrderTimerConfigProperties orderTimerConfigProperties;
    private final TbkOpenOrderProperties tbkOpenOrderProperties;

    @Override
    protected ReturnT<String> service(String params) {
        log.info("执行任务: {} 开始", taskName());
        try {
            Calendar calendar = Calendar.getInstance();
            // Setting day 1 and then stepping back one day lands on the last day of the previous
            // month, whatever its length. For example, a run on 15 March goes to 1 March and then
            // to 28 or 29 February.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.DAY_OF_MONTH, -1);

            // The Calendar still carries the current time of day, so getDayEndTime is what turns
            // the cutoff into the end of that last day.
            takeOutOrderCommissionService.commissionSettleByOrderTypeAndTimeBefore(
                    TakeOutOrderSource.MEITUAN, DateUtils.getDayEndTime(calendar.getTime()));
        } catch (Exception e) {
            log.error("执行任务: {} 失败", taskName(), e);
            // On this path the end log line is skipped, and the scheduler learns of the failure
            // only through the FAIL result.
            return ReturnT.FAIL;
        }
        log.info("执行任务: {} 结束", taskName());
        return ReturnT.SUCCESS;
    }

    /**
     * The site suffix separates this job's log entries from the same job running for another site.
     */
    public String taskName() {
        return "每月美团订单结算返佣_" + tbkOpenOrderProperties.getSite();
    }

    /**
     * The expression is read from the properties on each call. The debug guard avoids building the
     * log message when debug logging is off.
     */
    public String cron() {
        if (log.isDebugEnabled()) {
            log.debug("{}: {}", taskName(), orderTimerConfigProperties.getDuomaiMeituanOrderCommissionSettleMonthCron());
        }
        return orderTimerConfigProperties.getDuomaiMeituanOrderCommissionSettleMonthCron();
    }

    /**
     * A single constructor gives Spring one way to inject the three dependencies into the final
     * fields.
     */
    public DuomaiMeituanOrderCommissionSettleMonthTask(TakeOutOrderCommissionService takeOutOrderCommissionService,
                                                       OrderTimerConfigProperties orderTimerConfigProperties, TbkOpenOrderProperties tbkOpenOrderProperties) {
        this.takeOutOrderCommissionService = takeOutOrderCommissionService;
        this.orderTimerConfigProperties = orderTimerConfigProperties;
        this.tbkOpenOrderProperties = tbkOpenOrderProperties;
    }
}

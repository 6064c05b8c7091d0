/*
 * Daily job that first syncs Ele order statuses and then settles Ele commissions for orders up to
 * the end of yesterday. service() runs the two steps in that fixed order inside one try block. If
 * the status sync throws, settlement does not run for that execution. Either failure is logged and
 * reported as FAIL. taskName() and cron() give the site-specific label and the schedule taken from
 * the timer properties.
 */
package com.zennerix.component.tbk.order.timer;

import com.zennerix.component.tbk.order.config.OrderTimerConfigProperties;
import com.zennerix.component.tbk.order.config.TbkOpenOrderProperties;
import com.zennerix.component.tbk.order.model.enums.TakeOutOrderSource;
import com.zennerix.component.tbk.order.service.EleTakeOutOrderService;
import com.zennerix.component.tbk.order.service.TakeOutOrderCommissionService;
import com.zennerix.newidea.component.schedule.task.AbstractCronTask;
import com.zennerix.newidea.component.tools.DateUtils;
import com.xxl.job.core.biz.model.ReturnT;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 饿了么订单状态同步和返佣结算任务.
 */
@Component
public class EleOrderStatusSyncAndCommissionSettleDaysTask extends AbstractCronTask<String> {
    private static final Logger log = LoggerFactory.getLogger(EleOrderStatusSyncAndCommissionSettleDaysTask.class);
    private final EleTakeOutOrderService eleTakeOutOrderService;
    /**
     * The field name differs from the sister task, but it holds the same
     * TakeOutOrderCommissionService type that settles by source and cutoff.
     */
    private final TakeOutOrderCommissionService takeOutOrderCommissionSettleService;
    private final OrderTimerConfigProperties orderTimerConfigProperties;
    private final TbkOpenOrderProperties tbkOpenOrderProperties;

    @Override
    protected ReturnT<String> service(String s) {
        log.info("执行任务: {} 开始", taskName());

        try {
            // Statuses are refreshed before settling, so the settlement step works on the statuses
            // this sync has just written.
            eleTakeOutOrderService.syncOrderStatusDays();

            Calendar calendar = Calendar.getInstance();
            // Going back one day from now gives yesterday. For example, a run on 1 March steps
            // back to the last day of February, because Calendar rolls the month over.
            calendar.add(Calendar.DAY_OF_MONTH, -1);

            // The cutoff is the end of yesterday, as computed by DateUtils. Orders from today are
            // therefore outside this run.
            takeOutOrderCommissionSettleService.commissionSettleByOrderTypeAndTimeBefore(
                    TakeOutOrderSource.ELE, DateUtils.getDayEndTime(calendar.getTime()));
            // The end message is logged inside the try, so it appears only after both steps have
            // succeeded.
            log.info("执行任务: {} 结束", taskName());
        } catch (Exception e) {
            log.error("执行任务: {} 失败", taskName(), e);
            // Any exception from either step ends up here. The scheduler sees FAIL, with the cause
            // recorded in the error log.
            return ReturnT.FAIL;
        }
        return ReturnT.SUCCESS;
    }

    public String taskName() {
        return "每日饿了么订单状态同步和佣金结算_" + tbkOpenOrderProperties.getSite();
    }

    public String cron() {
        if (log.isDebugEnabled()) {
            log.debug("{}: {}", taskName(),
                    orderTimerConfigProperties.getEleOrderStatusSyncAndCommissionSettleDaysCron());
        }
        return orderTimerConfigProperties.getEleOrderStatusSyncAndCommissionSettleDaysCron();
    }

    public EleOrderStatusSyncAndCommissionSettleDaysTask(EleTakeOutOrderService eleTakeOutOrderService,
                                                         TakeOutOrderCommissionService takeOutOrderCommissionSettleService,
                                                         OrderTimerConfigProperties orderTimerConfigProperties, TbkOpenOrderProperties tbkOpenOrderProperties) {
        this.eleTakeOutOrderService = eleTakeOutOrderService;
        this.takeOutOrderCommissionSettleService = takeOutOrderCommissionSettleService;
        this.orderTimerConfigProperties = orderTimerConfigProperties;
        this.tbkOpenOrderProperties = tbkOpenOrderProperties;
    }
}

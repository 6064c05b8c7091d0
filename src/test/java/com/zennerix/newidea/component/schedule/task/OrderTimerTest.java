/*
 * Checks the eight AbstractCronTask<String> beans. Each one's cron expression must appear among
 * the CronTasks the Spring scheduler holds, each service(null) call must succeed, and together the
 * calls must reach the expected methods on OrderServiceStub and TakeOutOrderCommissionServiceStub.
 * With the order stub set to fail, every task except the Meituan monthly settlement must return
 * FAIL_CODE.
 */
package com.zennerix.newidea.component.schedule.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennerix.component.tbk.order.timer.DuomaiMeituanOrderCommissionSettleMonthTask;
import com.zennerix.newidea.BaseTestService;
import com.xxl.job.core.biz.model.ReturnT;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;

import stubs.order.OrderServiceStub;
import stubs.order.TakeOutOrderCommissionServiceStub;

/**
 * 订单定时任务：按 cron 交给 Spring 调度，调用订单服务（替身），服务抛错时返回 FAIL
 */
public class OrderTimerTest extends BaseTestService {

    @Autowired
    private List<AbstractCronTask<String>> tasks;
    @Autowired
    private ScheduledTaskHolder scheduler;
    @Autowired
    private OrderServiceStub orders;
    @Autowired
    private TakeOutOrderCommissionServiceStub takeOut;

    @Test
    public void tasksAreScheduledAndCallTheirServices() {
        // Only the expressions are collected, so two tasks sharing one cron both match the same
        // scheduled entry.
        Set<String> crons = scheduler.getScheduledTasks().stream().filter(t -> t.getTask() instanceof CronTask)
                .map(t -> ((CronTask) t.getTask()).getExpression()).collect(Collectors.toSet());
        // Counts beans of type AbstractCronTask<String>; adding or removing such a task changes
        // this number.
        assertEquals(8, tasks.size());
        orders.calls.clear();
        takeOut.calls.clear();
        for (AbstractCronTask<String> task : tasks) {
            assertTrue(task.taskName(), crons.contains(task.cron()));
            // service is protected; the test can call it because it is in the same package.
            assertEquals(ReturnT.SUCCESS_CODE, task.service(null).getCode());
        }
        // containsAll tolerates extra or repeated calls; only a missing name fails.
        assertTrue(orders.calls.containsAll(Arrays.asList("pullOrder", "pullGeneralOrder", "pullOrderByDay",
                "syncChannelOrderStatus", "syncGeneralOrderStatus", "pullRefundOrderDays", "payCashForLastMonthOrder",
                "syncOrderOneDayOnce", "syncOrderStatusDays")));
        LocalDate today = LocalDate.now();
        // ELE receives the end of yesterday, and MEITUAN the end of the previous month's last day;
        // withDayOfMonth(1).minusDays(1) gives that day from any date in the month.
        assertEquals(new TreeSet<>(Arrays.asList("ELE " + today.minusDays(1) + " 23:59:59",
                "MEITUAN " + today.withDayOfMonth(1).minusDays(1) + " 23:59:59")), new TreeSet<>(takeOut.calls));
    }

    @Test
    public void throwingServiceGivesFail() {
        // fail is a field on the shared stub bean, so finally resets it for the other tests.
        orders.fail = true;
        try {
            for (AbstractCronTask<String> task : tasks) {
                // 美团结算不经过抛错的服务
                boolean success = task instanceof DuomaiMeituanOrderCommissionSettleMonthTask;
                assertEquals(task.taskName(), success ? ReturnT.SUCCESS_CODE : ReturnT.FAIL_CODE, task.service(null).getCode());
            }
        } finally {
            orders.fail = false;
        }
    }
}

/*
 * Lets a subclass bean define a cron-scheduled job. While Spring configures scheduling, the task
 * name and cron expression are logged and a cron task is added to the registrar. On each trigger,
 * service is invoked with a null parameter. A null result, or a code other than SUCCESS_CODE, is
 * only logged as a warning; nothing is retried or rethrown.
 */
package com.zennerix.newidea.component.schedule.task;

import com.xxl.job.core.biz.model.ReturnT;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/**
 * cron 定时任务：每个任务 bean 按其 cron() 经由 Spring 的调度器执行 service。
 *
 * @param <T> 任务参数与结果的类型
 */
@EnableScheduling
public abstract class AbstractCronTask<T> implements SchedulingConfigurer {

    private static final Logger log = LoggerFactory.getLogger(AbstractCronTask.class);

    /**
     * 执行任务
     *
     * @param param 任务参数（定时触发时为 null）
     * @return 执行结果
     */
    protected abstract ReturnT<T> service(T param);

    /**
     * 任务的 cron 表达式
     */
    public abstract String cron();

    /**
     * 任务名称
     */
    public abstract String taskName();

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        log.info("注册定时任务: {} cron: {}", taskName(), cron());
        // cron() is called once for the log and again here, so an implementation should return the
        // same expression on every call.
        taskRegistrar.addCronTask(() -> {
            ReturnT<T> result = service(null);
            // A null result counts as a failure too. Only the code is checked, so a failed
            // result's message is seen only in the warning.
            if (result == null || result.getCode() != ReturnT.SUCCESS_CODE) {
                log.warn("定时任务: {} 执行失败: {}", taskName(), result);
            }
        }, cron());
    }
}

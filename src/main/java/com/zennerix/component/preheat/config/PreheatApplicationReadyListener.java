/*
 * On the application-ready event, runs each preheat task in parallel on its own thread pool and
 * waits up to a configured timeout. It then calls each registration notifier and destroys the
 * pool. An atomic flag lets only the first event do this work. If any task throws an Exception,
 * the context is stopped and the JVM exits with status 1 before any notifier runs. Setting the
 * enabled property to anything but true skips the whole process.
 */
package com.zennerix.component.preheat.config;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;

import com.zennerix.component.preheat.constant.PreheatConstant;
import com.zennerix.component.preheat.properties.PreheatConfigurationProperties;
import com.zennerix.component.preheat.registration.RegistrationNotify;
import com.zennerix.newidea.component.core.PreheatPhaser;
import com.zennerix.newidea.component.thread.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class PreheatApplicationReadyListener implements ApplicationListener<ApplicationReadyEvent>, Ordered {

    private static final Logger log = LoggerFactory.getLogger(PreheatApplicationReadyListener.class);

    private final List<PreheatPhaser> preheatPhaserList;
    private final List<RegistrationNotify> registrationNotifyList;
    private final PreheatConfigurationProperties properties;
    private ThreadPoolTaskExecutor executor;
    /**
     * The first event flips this with compareAndSet, so later or concurrent ready events return at
     * once.
     */
    private final AtomicBoolean INIT_FLAG = new AtomicBoolean(false);

    public PreheatApplicationReadyListener(List<PreheatPhaser> preheatPhaserList, List<RegistrationNotify> registrationNotifyList,
                                           PreheatConfigurationProperties properties) {
        this.preheatPhaserList = preheatPhaserList;
        this.registrationNotifyList = registrationNotifyList;
        this.properties = properties;
        this.executor = new ThreadPoolTaskExecutor();
        // Twice the processor count, so 4 cores give 8 threads; extra tasks wait in the executor's
        // queue.
        this.executor.setCorePoolSize(Runtime.getRuntime().availableProcessors() * 2);
        this.executor.setThreadFactory(new NamedThreadFactory("preheat-phaser-execute"));
        this.executor.initialize();
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        if (!INIT_FLAG.compareAndSet(false, true)) {
            return;
        }
        // With no tasks the method returns here, so no registration notify happens either.
        if (CollectionUtil.isEmpty(preheatPhaserList)) {
            return;
        }
        ConfigurableEnvironment environment = event.getApplicationContext().getEnvironment();
        // A missing key counts as "true"; parseBoolean accepts only "true" in any case, so a value
        // like "yes" disables preheat.
        String preheatEnabled = environment.getProperty(PreheatConstant.PREHEAT_ENABLED, "true");
        if (!Boolean.parseBoolean(preheatEnabled)) {
            log.info("设置了{}为false，跳过预热处理", PreheatConstant.PREHEAT_ENABLED);
            return;
        }
        TimeInterval timer = DateUtil.timer();
        log.info("[c-preheat] 开始执行预热处理");
        // 执行预热
        this.callPhaser(event);
        //自动注册
        this.autoRegistrationConfig();
        //清理资源
        this.clean();
        log.info("[c-preheat] 预热和注册执行结束，总耗时：{}", timer.intervalMs());
    }

    private void autoRegistrationConfig() {
        log.info("[c-preheat] 开始执行服务注册");
        // Runs even when preheat timed out or was interrupted, since neither case stops startup.
        for (RegistrationNotify registrationNotify : registrationNotifyList) {
            registrationNotify.readinessNotify();
        }
    }

    private void callPhaser(ApplicationReadyEvent event) {
        // One count per task; each task counts down after its handler returns or throws an
        // Exception.
        CountDownLatch countDownLatch = new CountDownLatch(preheatPhaserList.size());
        TimeInterval timer = DateUtil.timer();
        // Atomic because failing tasks increment it from pool threads.
        AtomicInteger errorPhaserCount = new AtomicInteger();
        for (PreheatPhaser preheatPhaser : preheatPhaserList) {
            executor.execute(() -> {
                TimeInterval handlerTimer = DateUtil.timer();
                try {
                    preheatPhaser.handle();
                    log.info("[c-preheat] {}预热结束，耗时：{}", preheatPhaser.getClass(), handlerTimer.intervalMs());
                } catch (Exception e) {
                    log.error("[c-preheat] {}预热处理失败", preheatPhaser.getClass());
                    log.error(e.getMessage(), e);
                    errorPhaserCount.incrementAndGet();
                }
                countDownLatch.countDown();
            });
        }
        try {
            // A false return means the timeout passed. It is only logged, and unfinished tasks
            // keep running while startup goes on.
            if (countDownLatch.await(this.properties.getExecuteTimeoutMills(), TimeUnit.MILLISECONDS)) {
                log.info("[c-preheat] 预热执行结束，总消耗时间：{}", timer.intervalMs());
            } else {
                log.error("[c-preheat] 执行时间超过{},当前执行时长：{}", this.properties.getExecuteTimeoutMills(), timer.intervalMs());
            }
            // Only failures recorded so far are seen; with three tasks of which one throws, the
            // count is 1 and the process exits.
            if (errorPhaserCount.get() > 0) {
                log.error("[c-preheat] 应用终止启动，预热过程中发生了异常，请检查");
                ConfigurableApplicationContext applicationContext = event.getApplicationContext();
                applicationContext.stop();
                System.exit(1);
            }
        } catch (InterruptedException e) {
            // The interrupt is logged and the caller goes on to registration and cleanup.
            log.error("[c-preheat] 执行中断," + e.getMessage(), e);
        }
    }

    private void clean() {
        // The flag keeps the event handler from running twice, so nothing later reaches the nulled
        // field.
        executor.destroy();
        executor = null;
    }

    @Override
    public int getOrder() {
        // Places this listener after others with a higher order in the ready event.
        return Ordered.LOWEST_PRECEDENCE;
    }
}

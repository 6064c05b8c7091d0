/*
 * Ties the once-job machinery to the Spring lifecycle. On application start, if the feature is
 * enabled, it schedules single-thread pools for fetching recent jobs, fetching long-term jobs and
 * repository dirty cleanup, then starts a daemon JobExecuteThread wrapping a new JobExecutor.
 * destroy shuts down the three pools and then stops that thread. Spring calls
 * setApplicationContext during bean initialization, before ApplicationRunner.run, so the context
 * is available when the JobExecutor is built.
 */
package com.zennerix.component.oncejob.bootstrap;

import com.zennerix.component.oncejob.config.ComponentOnceJobConfigurationProperties;
import com.zennerix.component.oncejob.storage.JobRepository;
import com.zennerix.component.oncejob.storage.LongTermJobRepository;
import com.zennerix.component.oncejob.storage.RecentJobRepository;
import com.zennerix.newidea.component.thread.NamedThreadFactory;
import com.zennerix.newidea.component.thread.UncaughtExceptionHandler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 一次性延迟任务处理引导类
 *
 */
public class OnceJobTimerBootstrapper implements ApplicationRunner, DisposableBean, ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(OnceJobTimerBootstrapper.class);

    /**
     * 组件配置文件
     */
    private ComponentOnceJobConfigurationProperties properties;

    /**
     * 近期任务仓库
     */
    private RecentJobRepository recentJobRepository;

    /**
     * 长期任务仓库
     */
    private LongTermJobRepository longTermJobRepository;

    /**
     * 任务存储仓库
     */
    private JobRepository jobRepository;

    /**
     * 任务拉取线程池
     */
    private ScheduledExecutorService fetchJobExecutor;

    /**
     * 脏数据清理线程池
     */
    private ScheduledExecutorService clearDirtyExecutor;

    /**
     * 长期任务线程池
     */
    private ScheduledExecutorService fetchLongTermExecutor;

    /**
     * 任务执行线程
     */
    private JobExecuteThread jobExecuteThread;

    /**
     * Spring容器
     */
    private ApplicationContext applicationContext;

    /**
     * Only stores its dependencies; nothing is scheduled until run.
     */
    public OnceJobTimerBootstrapper(ComponentOnceJobConfigurationProperties properties, RecentJobRepository recentJobRepository, LongTermJobRepository longTermJobRepository, JobRepository jobRepository) {
        this.properties = properties;
        this.recentJobRepository = recentJobRepository;
        this.longTermJobRepository = longTermJobRepository;
        this.jobRepository = jobRepository;
    }

    @Override
    public void run(ApplicationArguments args) {
        // When the feature is disabled, none of the pool or thread fields are set, and destroy
        // relies on that through its null check.
        if (!properties.isEnable()) {
            log.info("关闭了一次性定时任务处理，不进行相关任务的初始化");
            return;
        }
        // The fetchers and the cleanup are scheduled before the execute thread starts.
        initFetchJobExecutor();
        initFetchLongTermExecutor();
        initClearDirtyExecutor();
        initJobExecutor();
    }

    private void initClearDirtyExecutor() {
        clearDirtyExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("once-job-clear-dirty", true));
        // The first cleanup runs after 1 s, then every clearDirtyIntervalMills. Under
        // scheduleAtFixedRate, a run that throws cancels all later runs.
        clearDirtyExecutor.scheduleAtFixedRate(() -> jobRepository.clearDirty(), 1000L, properties.getClearDirtyIntervalMills(), TimeUnit.MILLISECONDS);
    }

    private void initFetchJobExecutor() {
        fetchJobExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("once-job-fetch", true));
        // The first delay is the current time modulo the interval. For example, with an interval
        // of 5000 ms and a current time of 23200 ms, the first fetch runs after 3200 ms.
        long delay = System.currentTimeMillis() % properties.getFetchIntervalMills();
        FetchRecentJobRunner fetchRecentJobRunner = new FetchRecentJobRunner(recentJobRepository, properties);
        fetchJobExecutor.scheduleAtFixedRate(fetchRecentJobRunner,
                delay,
                properties.getFetchIntervalMills(),
                TimeUnit.MILLISECONDS);
    }

    private void initFetchLongTermExecutor() {
        fetchLongTermExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("once-job-fetch-long", true));

        // The runner gets both repositories plus the properties.
        FetchLongTermJobRunner runner = new FetchLongTermJobRunner(recentJobRepository, longTermJobRepository, properties);
        // Uses the same delay rule with fetchLongTermJobMills; for example, with 60000 ms and a
        // current time of 90000 ms, the first run comes after 30000 ms.
        long delay = System.currentTimeMillis() % properties.getFetchLongTermJobMills();
        fetchLongTermExecutor.scheduleAtFixedRate(runner,
                delay,
                properties.getFetchLongTermJobMills(),
                TimeUnit.MILLISECONDS);
    }

    private void initJobExecutor() {
        // Uses the context received in setApplicationContext, which JobExecutor needs to look up
        // callback beans.
        JobExecutor jobExecutor = new JobExecutor(properties, applicationContext);
        jobExecuteThread = new JobExecuteThread(jobExecutor);
        // As a daemon, this thread does not keep the JVM alive on its own.
        jobExecuteThread.setDaemon(true);
        jobExecuteThread.setUncaughtExceptionHandler(new UncaughtExceptionHandler());
        jobExecuteThread.start();
    }

    /**
     * Each shutdown lets a run already in progress finish and cancels later periodic runs, without
     * waiting for them to end.
     */
    @Override
    public void destroy() {
        // 未启用时没有初始化任何资源，无需停止
        if (fetchJobExecutor == null) {
            return;
        }
        // 服务关闭时进行任务资源的停止
        // 停止拉取任务线程池
        fetchJobExecutor.shutdown();
        log.info("fetchJobExecutor关闭完成");
        // 停止脏数据清理线程池
        clearDirtyExecutor.shutdown();
        log.info("clearDirtyExecutor关闭完成");
        // 停止长期任务线程池
        fetchLongTermExecutor.shutdown();
        log.info("fetchLongTermExecutor关闭完成");
        // 停止任务执行线程
        jobExecuteThread.stopThread();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Kept until run builds the JobExecutor.
        this.applicationContext = applicationContext;
    }
}

/*
 * Registers Micrometer gauges on the global Metrics registry that read a thread pool's sizes each
 * time they are sampled. The overload for Spring's executor unwraps its ThreadPoolExecutor and
 * delegates to the other overload. All six gauges share one pool.name tag. The queue gauge reports
 * Integer.MAX_VALUE as -1.
 */
package com.zennerix.component.micrometer.utils;

import io.micrometer.core.instrument.Metrics;
import io.micrometer.core.instrument.Tag;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 线程池的指标采集实现类
 *
 */
public class ThreadPoolMetrics {

    /**
     * Holds static helpers only, so it cannot be instantiated.
     */
    private ThreadPoolMetrics() {}

    private static final Logger log = LoggerFactory.getLogger(ThreadPoolMetrics.class);

    /**
     * 增加线程池的监控指标
     *
     * @param poolName     线程池的名称
     * @param taskExecutor 要增加监控的线程池
     */
    public static void add(String poolName, ThreadPoolTaskExecutor taskExecutor) {
        // Spring's getThreadPoolExecutor throws IllegalStateException if the executor has not been
        // initialized yet.
        add(poolName, taskExecutor.getThreadPoolExecutor());
    }

    /**
     * 增加线程池的监控指标
     *
     * @param poolName 线程池的名称
     * @param executor 要增加监控的线程池
     */
    public static void add(String poolName, ThreadPoolExecutor executor) {
        if (log.isDebugEnabled()) {
            log.debug("初始化线程池[{}]的指标", poolName);
        }

        // Meters are identified by name plus this tag, so each pool needs its own name to get its
        // own gauges.
        final Iterable<Tag> tags = Collections.singleton(Tag.of("pool.name", poolName));

        // 线程池核心大小
        Metrics.gauge("thread.pool.core.size", tags, executor, ThreadPoolExecutor::getCorePoolSize);

        // 线程池曾经达到的最大线程数
        Metrics.gauge("thread.pool.largest.size", tags, executor, ThreadPoolExecutor::getLargestPoolSize);

        // 线程池的最大线程数
        Metrics.gauge("thread.pool.max.size", tags, executor, ThreadPoolExecutor::getMaximumPoolSize);

        // 线程池当前的活跃线程数
        Metrics.gauge("thread.pool.active.size", tags, executor, ThreadPoolExecutor::getActiveCount);

        // 线程池当前的线程数
        Metrics.gauge("thread.pool.current.size", tags, executor, ThreadPoolExecutor::getPoolSize);

        // 当前线程池的阻塞队列大小
        Metrics.gauge("thread.pool.queue.size", tags, executor, targetExecutor -> {
            BlockingQueue<Runnable> blockingQueue = targetExecutor.getQueue();
            int size = blockingQueue.size();
            // Turns the Integer.MAX_VALUE sentinel into -1; for example, a queue holding
            // 2147483647 tasks is reported as -1.
            if (size == Integer.MAX_VALUE) {
                size = -1;
            }
            return size;
        });

        if (log.isDebugEnabled()) {
            // The queue is only looked up for logging when debug is enabled.
            BlockingQueue<Runnable> queue = executor.getQueue();
            if (null != queue) {
                log.debug("{}使用的队列类型：{}", poolName, queue.getClass().getName());
            }
        }
    }
}

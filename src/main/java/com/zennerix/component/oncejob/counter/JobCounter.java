/*
 * Process-wide counters for once-jobs: running, succeeded, failed, executed too far off time, and
 * waiting in the local queue. All are static atomics, so any thread can update them without locks.
 * state() renders them as one line for logging.
 */
package com.zennerix.component.oncejob.counter;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 一次性任务计数器
 *
 */
public final class JobCounter {

    /**
     * 正在运行的任务数
     */
    private static final AtomicLong RUNNING = new AtomicLong();

    /**
     * 执行成功的任务数
     */
    private static final AtomicLong SUCCESS = new AtomicLong();

    /**
     * 执行失败的任务数
     */
    private static final AtomicLong FAILED = new AtomicLong();

    /**
     * 执行时间偏差过大的任务数
     */
    private static final AtomicLong EXPIRED = new AtomicLong();

    /**
     * 本地队列中等待执行的任务数
     */
    private static final AtomicLong QUEUE = new AtomicLong();

    public static void addRunningCount() {
        RUNNING.incrementAndGet();
    }

    /**
     * Callers pair this with addRunningCount; an unmatched call drives the count below zero.
     */
    public static void removeRunningCount() {
        RUNNING.decrementAndGet();
    }

    public static long getRunningCount() {
        return RUNNING.get();
    }

    public static void addSuccessCount() {
        SUCCESS.incrementAndGet();
    }

    public static void addFailedCount() {
        FAILED.incrementAndGet();
    }

    public static void addExpiredCount() {
        EXPIRED.incrementAndGet();
    }

    public static void addQueueCount() {
        QUEUE.incrementAndGet();
    }

    public static void consumeQueueCount(int num) {
        // Subtracts a whole batch at once: num 5 turns a queue count of 12 into 7. Nothing clamps
        // the result at zero.
        QUEUE.addAndGet(-num);
    }

    /**
     * 当前计数状态
     *
     * @return 状态描述
     */
    public static String state() {
        // Each counter is read separately, so the line is not one atomic snapshot.
        return "运行中:" + RUNNING.get() + ",成功:" + SUCCESS.get() + ",失败:" + FAILED.get()
                + ",偏差过大:" + EXPIRED.get() + ",队列中:" + QUEUE.get();
    }

    private JobCounter() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}

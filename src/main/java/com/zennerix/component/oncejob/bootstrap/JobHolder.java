/*
 * Keeps jobs waiting to run in a process-wide map keyed by fire time in whole epoch seconds.
 * pushJob appends a job to its second's list, getCurrentSecondExecuteJobs takes out the list for
 * the current second, removeJob deletes one job by ID, and clearDirty moves lists that are two or
 * more seconds old to the next second (REMAIN jobs only) or drops them. Each change adjusts the
 * JobCounter queue count by the number of jobs added or taken out.
 */
package com.zennerix.component.oncejob.bootstrap;

import com.zennerix.component.oncejob.counter.JobCounter;
import com.zennerix.component.oncejob.enums.MissFireStrategy;
import com.zennerix.component.oncejob.job.JobPersistentObject;
import com.zennerix.newidea.component.tools.StringUtils;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地任务队列
 *
 */
public final class JobHolder {

    private static final Logger log = LoggerFactory.getLogger(JobHolder.class);

    /**
     * 任务队列，key:秒级时间戳, value:该秒需要执行的任务列表
     */
    private static Map<Long, List<JobPersistentObject>> jobQueueMap = Maps.newConcurrentMap();

    /**
     * 添加任务到当前队列
     *
     * @param jobInfo 任务信息
     */
    public static void pushJob(JobPersistentObject jobInfo) {
        if(log.isDebugEnabled()) {
            log.debug("添加任务到本地队列：{}", jobInfo.getJobId());
        }

        // Integer division truncates, so a fire time of 12345 ms maps to second 12, and every job
        // in that second shares one list.
        long executeSecond = jobInfo.getFireDate() / 1000;
        // 原子地放入，避免并发添加时丢失或放入已被取出执行的列表
        jobQueueMap.compute(executeSecond, (second, jobs) -> {
            List<JobPersistentObject> waitExecuteJobs = null == jobs ? new ArrayList<>() : jobs;
            waitExecuteJobs.add(jobInfo);
            return waitExecuteJobs;
        });
        JobCounter.addQueueCount();
    }

    /**
     * 队列是否为空
     *
     * @return 是否为空
     */
    public static boolean isEmpty() {
        // removeJob leaves its emptied lists in the map, so this can return false even when no job
        // is waiting.
        return jobQueueMap.size() == 0;
    }

    /**
     * 从队列中移除指定任务
     *
     * @param jobId 任务ID
     * @return 是否找到并移除
     */
    public static boolean removeJob(String jobId) {
        // Scans every second in turn. Only the first match is removed, so with duplicate IDs one
        // call removes a single copy. The loop returns right after removing, so the iterator is
        // never advanced again.
        for (List<JobPersistentObject> jobs : jobQueueMap.values()) {
            for (JobPersistentObject job : jobs) {
                if (StringUtils.equals(jobId, job.getJobId())) {
                    jobs.remove(job);
                    JobCounter.consumeQueueCount(1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前秒需要执行的任务列表
     *
     * @return 任务列表
     */
    public static List<JobPersistentObject> getCurrentSecondExecuteJobs() {
        // Only the exact current second is taken. A second that nobody fetched stays in the map
        // until clearDirty moves it.
        long executeSecond = System.currentTimeMillis() / 1000;
        // Taking the list out atomically means a later pushJob for this second starts a fresh list
        // instead of adding to the one being run. The result is null when the second has no jobs.
        List<JobPersistentObject> result = jobQueueMap.remove(executeSecond);
        if(log.isDebugEnabled()) {
            if (null != result && result.size() > 0) {
                log.debug("[{}]秒需要执行的任务有[{}]个", executeSecond, result.size());
            } else {
                log.debug("[{}]秒没有要执行的任务", executeSecond);
            }
        }
        // 更新计数器中的队列任务数量
        if (null != result) {
            JobCounter.consumeQueueCount(result.size());
        }
        return result;
    }

    /**
     * 清理队列中时间已过期但未执行的任务，
     * 需要补充执行的任务放入下一秒，其余直接丢弃
     */
    public static void clearDirty() {
        long currentSecond = System.currentTimeMillis() / 1000;
        long nextSecond = currentSecond + 1;
        // The current and previous seconds are left alone because their lists may still be
        // fetched.
        long preSecond = currentSecond - 1;

        for (Map.Entry<Long, List<JobPersistentObject>> entry : jobQueueMap.entrySet()) {
            // 当前任务队列的时间小于前1秒时间，证明有脏任务，
            // 当前秒任务可能未执行完毕，不做处理，
            // 需要重试的任务丢入下一秒，否则直接丢弃
            if (entry.getKey() < preSecond) {
                log.error("[{}]秒的任务未能正确执行，共：[{}]个，现在进行补充执行", entry.getKey(), entry.getValue().size());
                List<JobPersistentObject> jobs = jobQueueMap.remove(entry.getKey());
                int dirtyCount = jobs.size();
                // Only REMAIN jobs survive. With 5 dirty jobs of which 2 are REMAIN, the queue
                // count drops by 3, and the 2 stay counted.
                jobs = jobs.stream().filter(job -> MissFireStrategy.REMAIN.name().equals(job.getMissFireStrategy())).collect(Collectors.toList());
                // 丢弃的任务不再计入队列数量
                JobCounter.consumeQueueCount(dirtyCount - jobs.size());
                // The survivors are appended to the next second's list, or become that list. An
                // empty survivor list still creates an entry for the next second.
                jobQueueMap.merge(nextSecond, jobs, (waitExecuteJobs, retryJobs) -> {
                    waitExecuteJobs.addAll(retryJobs);
                    return waitExecuteJobs;
                });
            }
        }
    }

    private JobHolder() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}

/*
 * A periodic task that looks one recent-fetch interval ahead of now, loads up to the configured
 * maximum number of jobs for that moment from the recent repository, and pushes each one onto the
 * local queue in JobHolder for the execute thread.
 */
package com.zennerix.component.oncejob.bootstrap;

import com.zennerix.component.oncejob.config.ComponentOnceJobConfigurationProperties;
import com.zennerix.component.oncejob.job.JobPersistentObject;
import com.zennerix.component.oncejob.storage.RecentJobRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拉取下一个分片的近期任务，放入本地队列
 *
 */
class FetchRecentJobRunner implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(FetchRecentJobRunner.class);

    private RecentJobRepository recentJobRepository;

    private ComponentOnceJobConfigurationProperties properties;

    FetchRecentJobRunner(RecentJobRepository recentJobRepository, ComponentOnceJobConfigurationProperties properties) {
        this.recentJobRepository = recentJobRepository;
        this.properties = properties;
    }

    @Override
    public void run() {
        try {
            // Example: with an interval of 1000 ms and now at 5,000,400, the target time is
            // 5,001,400.
            long nextFetchMills = System.currentTimeMillis() + properties.getFetchIntervalMills();
            List<JobPersistentObject> jobs = recentJobRepository.load(nextFetchMills, properties.getMaxFetchNum());
            // Jobs are pushed one at a time; if a push throws, later jobs in the batch are not
            // queued and the error is only logged.
            jobs.forEach(JobHolder::pushJob);
        } catch (Exception e) {
            // 异常不能抛出，否则定时拉取将停止
            log.error("拉取近期任务失败：" + e.getMessage(), e);
        }
    }
}

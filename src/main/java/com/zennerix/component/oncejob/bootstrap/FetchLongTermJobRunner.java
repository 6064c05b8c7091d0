/*
 * A periodic task that moves long-term jobs into the recent repository. Each run looks one
 * long-term fetch interval ahead of now. It asks the long-term repository for up to one page of
 * jobs at that moment. It then pushes them all into the recent repository.
 */
package com.zennerix.component.oncejob.bootstrap;

import com.zennerix.component.oncejob.config.ComponentOnceJobConfigurationProperties;
import com.zennerix.component.oncejob.job.JobPersistentObject;
import com.zennerix.component.oncejob.storage.LongTermJobRepository;
import com.zennerix.component.oncejob.storage.RecentJobRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拉取下一个片区的长期任务，放入近期库
 *
 */
class FetchLongTermJobRunner implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(FetchLongTermJobRunner.class);

    private RecentJobRepository recentJobRepository;

    private LongTermJobRepository longTermJobRepository;

    private ComponentOnceJobConfigurationProperties properties;

    FetchLongTermJobRunner(RecentJobRepository recentJobRepository, LongTermJobRepository longTermJobRepository, ComponentOnceJobConfigurationProperties properties) {
        this.recentJobRepository = recentJobRepository;
        this.longTermJobRepository = longTermJobRepository;
        this.properties = properties;
    }

    @Override
    public void run() {
        try {
            // Example: with an interval of 3,600,000 ms and now at 7,000,000, the target time is
            // 10,600,000, and the repository maps that time to its zone.
            long nextFetchMills = System.currentTimeMillis() + properties.getFetchLongTermJobMills();
            List<JobPersistentObject> jobs = longTermJobRepository.query(nextFetchMills, properties.getLongTermFetchPageSize());
            log.info("拉取长期任务[{}]个", jobs.size());
            // pushAll is called even when the query returns an empty list.
            recentJobRepository.pushAll(jobs);
        } catch (Exception e) {
            // 异常不能抛出，否则定时拉取将停止
            log.error("拉取长期任务失败：" + e.getMessage(), e);
        }
    }
}

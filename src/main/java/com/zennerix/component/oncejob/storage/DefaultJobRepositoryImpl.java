/*
 * Routes jobs across three tiers by fire time. Jobs at least one long-term fetch interval away go
 * to the long-term repository. Jobs in the current or next fragment go to the in-memory JobHolder
 * queue, and all others go to the recent repository. Removal tries the same three tiers in that
 * order and stops at the first that finds the ID. clearDirty collects leftovers from both
 * repositories and re-routes each job to the local queue or back into the recent repository. It
 * then lets JobHolder settle its own missed jobs.
 */
package com.zennerix.component.oncejob.storage;

import com.zennerix.component.oncejob.bootstrap.JobHolder;
import com.zennerix.component.oncejob.config.ComponentOnceJobConfigurationProperties;
import com.zennerix.component.oncejob.converter.JobConverter;
import com.zennerix.component.oncejob.job.JobPersistentObject;
import com.zennerix.component.oncejob.job.OnceJobDefinition;
import com.zennerix.component.oncejob.utils.FragmentIndexUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务存储库入口：按执行时间将任务分到本地队列、近期库或长期库，
 * 并将清理出的脏数据重新放回
 *
 */
public class DefaultJobRepositoryImpl implements JobRepository {

    private static final Logger log = LoggerFactory.getLogger(DefaultJobRepositoryImpl.class);

    private ComponentOnceJobConfigurationProperties properties;

    private RecentJobRepository recentJobRepository;

    private LongTermJobRepository longTermJobRepository;

    @Override
    public String saveJob(OnceJobDefinition job) {
        long fireMills = job.getFireDate().getTime();
        // 超过长期任务拉取间隔的任务放入长期库
        if (fireMills - System.currentTimeMillis() >= properties.getFetchLongTermJobMills()) {
            return longTermJobRepository.saveJob(job);
        }
        // 当前及下一个分片可能已被拉取，直接放入本地队列
        if (isFetched(fireMills)) {
            JobPersistentObject persistentObject = JobConverter.convert(job);
            JobHolder.pushJob(persistentObject);
            return persistentObject.getJobId();
        }
        return recentJobRepository.saveJob(job);
    }

    @Override
    public boolean removeJob(String jobId) {
        // The OR short-circuits, so later stores are asked only when earlier ones return false.
        return JobHolder.removeJob(jobId) || recentJobRepository.removeJob(jobId) || longTermJobRepository.removeJob(jobId);
    }

    @Override
    public List<JobPersistentObject> clearDirty() {
        List<JobPersistentObject> result = Lists.newArrayList();
        try {
            // Long-term leftovers are collected first; the loop below re-routes both lists instead
            // of returning them to where they came from.
            result.addAll(longTermJobRepository.clearDirty());
            result.addAll(recentJobRepository.clearDirty());
            // 已到拉取时间的放入本地队列，其余放回近期库
            List<JobPersistentObject> recentJobs = Lists.newArrayList();
            for (JobPersistentObject job : result) {
                if (isFetched(job.getFireDate())) {
                    JobHolder.pushJob(job);
                } else {
                    recentJobs.add(job);
                }
            }
            recentJobRepository.pushAll(recentJobs);
        } catch (Exception e) {
            log.error("清理脏数据失败：" + e.getMessage(), e);
        }
        // 本地队列中错过执行时机的任务，按策略补充执行或丢弃
        JobHolder.clearDirty();
        // The returned list holds every collected job, including those pushed to the local queue.
        // If the try failed partway, it holds only what was collected before the failure.
        return result;
    }

    /**
     * 任务所在分片是否已到拉取时间（当前分片及下一个分片）
     */
    private boolean isFetched(long fireMills) {
        int interval = properties.getFetchIntervalMills();
        // Past fragments also return true, so overdue jobs go straight to the local queue; only
        // fire times more than one fragment past now's fragment return false.
        return FragmentIndexUtil.getFragmentIndex(fireMills, interval) <= FragmentIndexUtil.getFragmentIndex(System.currentTimeMillis(), interval) + 1;
    }

    public DefaultJobRepositoryImpl(ComponentOnceJobConfigurationProperties properties, RecentJobRepository recentJobRepository, LongTermJobRepository longTermJobRepository) {
        this.properties = properties;
        this.recentJobRepository = recentJobRepository;
        this.longTermJobRepository = longTermJobRepository;
    }
}

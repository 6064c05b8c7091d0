/*
 * Keeps long-term jobs in memory, grouped into zones by fire time divided by the long-term fetch
 * interval. query hands over a whole zone and removes it, so each zone is given out only once.
 * clearDirty removes every zone up to and including the next one and returns their jobs for
 * re-routing. Saves, removals and fetches all compute the zone index the same way, from the stored
 * fire time or the fire time encoded in the job ID.
 */
package com.zennerix.component.oncejob.storage.memory;

import com.zennerix.component.oncejob.config.ComponentOnceJobConfigurationProperties;
import com.zennerix.component.oncejob.converter.JobConverter;
import com.zennerix.component.oncejob.job.JobPersistentObject;
import com.zennerix.component.oncejob.job.OnceJobDefinition;
import com.zennerix.component.oncejob.storage.LongTermJobRepository;
import com.zennerix.component.oncejob.utils.JobIdUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 长期存储信息库内存实现方式，按执行时间划分片区保存
 *
 */
public class MemoryLongTermJobRepositoryImpl implements LongTermJobRepository {

    private static final Logger log = LoggerFactory.getLogger(MemoryLongTermJobRepositoryImpl.class);

    private ComponentOnceJobConfigurationProperties properties;

    /**
     * key:片区索引，value:该片区的任务（key:任务ID）
     */
    private Map<Long, Map<String, JobPersistentObject>> intervalMap = Maps.newConcurrentMap();

    @Override
    public String saveJob(OnceJobDefinition job) {
        JobPersistentObject persistentObject = JobConverter.convert(job);
        // Example: an interval of 3,600,000 and a fire time of 10,800,500 give zone 3.
        long index = persistentObject.getFireDate() / properties.getFetchLongTermJobMills();
        // 原子地放入，避免放入已被拉取移除的片区
        intervalMap.compute(index, (key, jobs) -> {
            Map<String, JobPersistentObject> interval = null == jobs ? Maps.newConcurrentMap() : jobs;
            interval.put(persistentObject.getJobId(), persistentObject);
            return interval;
        });
        return persistentObject.getJobId();
    }

    @Override
    public boolean removeJob(String jobId) {
        long index = JobIdUtil.getFireMills(jobId) / properties.getFetchLongTermJobMills();
        Map<String, JobPersistentObject> jobs = intervalMap.get(index);
        // Returns false when the zone is absent or already fetched, or when it does not hold that
        // ID.
        return null != jobs && null != jobs.remove(jobId);
    }

    @Override
    public List<JobPersistentObject> clearDirty() {
        // 下一个片区及之前未被拉取的片区都是脏数据
        long currentIndex = System.currentTimeMillis() / properties.getFetchLongTermJobMills() + 1;
        List<JobPersistentObject> result = Lists.newArrayList();
        for (Long index : intervalMap.keySet()) {
            if (index <= currentIndex) {
                // remove returns null if another call took the zone first, so no zone's jobs are
                // returned twice.
                Map<String, JobPersistentObject> jobs = intervalMap.remove(index);
                if (null != jobs) {
                    log.warn("补偿处理历史数据,片区索引为：{}", index);
                    result.addAll(jobs.values());
                }
            }
        }
        return result;
    }

    @Override
    public List<JobPersistentObject> query(long lastFireTimeMills, int num) {
        long index = lastFireTimeMills / properties.getFetchLongTermJobMills();
        // The zone is removed as it is read, so a repeated call for the same zone returns an empty
        // list.
        Map<String, JobPersistentObject> jobs = intervalMap.remove(index);
        return null == jobs ? Lists.newArrayList() : Lists.newArrayList(jobs.values());
    }

    public MemoryLongTermJobRepositoryImpl(ComponentOnceJobConfigurationProperties properties) {
        this.properties = properties;
    }
}

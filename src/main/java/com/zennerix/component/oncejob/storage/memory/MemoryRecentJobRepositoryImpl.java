/*
 * Keeps upcoming one-time jobs in memory, grouped into fragments keyed by the index
 * FragmentIndexUtil derives from a job's fire time and the configured fetch interval. Saves and
 * bulk pushes put a job into its fragment. Removal finds that fragment again from the fire millis
 * stored in the job ID, and load takes a whole fragment out at once. A job saved after its
 * fragment was loaded goes into a new fragment, which clearDirty later collects along with any
 * older fragment still present.
 */
package com.zennerix.component.oncejob.storage.memory;

import com.zennerix.component.oncejob.config.ComponentOnceJobConfigurationProperties;
import com.zennerix.component.oncejob.converter.JobConverter;
import com.zennerix.component.oncejob.job.JobPersistentObject;
import com.zennerix.component.oncejob.job.OnceJobDefinition;
import com.zennerix.component.oncejob.storage.RecentJobRepository;
import com.zennerix.component.oncejob.utils.FragmentIndexUtil;
import com.zennerix.component.oncejob.utils.JobIdUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于内存的临近库存储实现方式，按执行时间分片保存
 *
 */
public class MemoryRecentJobRepositoryImpl implements RecentJobRepository {

    private static final Logger log = LoggerFactory.getLogger(MemoryRecentJobRepositoryImpl.class);

    /**
     * Supplies the fetch interval that every fragment index here is computed with; save, remove
     * and load must use the same value, or a job would be looked for in a different fragment.
     */
    private ComponentOnceJobConfigurationProperties properties;

    /**
     * key:分片索引，value:该分片的任务（key:任务ID）
     */
    private Map<Long, Map<String, JobPersistentObject>> fragmentMap = Maps.newConcurrentMap();

    @Override
    public String saveJob(OnceJobDefinition job) {
        return savePersistentObject(JobConverter.convert(job));
    }

    private String savePersistentObject(JobPersistentObject persistentObject) {
        long fragmentIndex = FragmentIndexUtil.getFragmentIndex(persistentObject.getFireDate(), properties.getFetchIntervalMills());
        // 原子地放入，避免放入已被加载移除的分片
        fragmentMap.compute(fragmentIndex, (index, jobs) -> {
            Map<String, JobPersistentObject> fragment = null == jobs ? Maps.newConcurrentMap() : jobs;
            fragment.put(persistentObject.getJobId(), persistentObject);
            return fragment;
        });
        return persistentObject.getJobId();
    }

    @Override
    public void pushAll(List<JobPersistentObject> jobs) {
        for (JobPersistentObject job : jobs) {
            savePersistentObject(job);
        }
    }

    @Override
    public boolean removeJob(String jobId) {
        // The fire time is read back from the ID, so only IDs made by JobIdUtil.generate can be
        // located. False means the fragment is already gone, or it holds no such ID.
        long fragmentIndex = FragmentIndexUtil.getFragmentIndex(JobIdUtil.getFireMills(jobId), properties.getFetchIntervalMills());
        Map<String, JobPersistentObject> jobs = fragmentMap.get(fragmentIndex);
        return null != jobs && null != jobs.remove(jobId);
    }

    @Override
    public List<JobPersistentObject> load(long lastFireTimeMills, int num) {
        long fragmentIndex = FragmentIndexUtil.getFragmentIndex(lastFireTimeMills, properties.getFetchIntervalMills());
        // Removing the fragment hands its jobs to exactly one caller; a second load for the same
        // window gets an empty list.
        Map<String, JobPersistentObject> jobs = fragmentMap.remove(fragmentIndex);
        if (log.isDebugEnabled()) {
            log.debug("预加载一次性任务，加载片区:[{}],加载数量:[{}]", fragmentIndex, null == jobs ? 0 : jobs.size());
        }
        return null == jobs ? Lists.newArrayList() : Lists.newArrayList(jobs.values());
    }

    @Override
    public List<JobPersistentObject> clearDirty() {
        // 当前分片及之前未被加载的分片都是脏数据
        long fragmentIndex = FragmentIndexUtil.getFragmentIndex(System.currentTimeMillis(), properties.getFetchIntervalMills());
        List<JobPersistentObject> result = Lists.newArrayList();
        for (Long index : fragmentMap.keySet()) {
            if (index <= fragmentIndex) {
                // remove can return null here when a concurrent load took this fragment after the
                // key was seen.
                Map<String, JobPersistentObject> jobs = fragmentMap.remove(index);
                if (null != jobs) {
                    result.addAll(jobs.values());
                }
            }
        }
        return result;
    }

    public MemoryRecentJobRepositoryImpl(ComponentOnceJobConfigurationProperties properties) {
        this.properties = properties;
    }
}

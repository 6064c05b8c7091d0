/*
 * Keeps jobs due soon in Redis, split into fragments. FragmentIndexUtil maps a fire time and
 * fetchIntervalMills to a fragment index, each fragment's jobs sit in a hash keyed by app name and
 * index, and a sorted set records the fragment indexes written. saveJob and pushAll write through
 * savePersistentObject, and removeJob deletes one field. load drains one fragment under a
 * per-fragment lock, so a single instance receives it, and clearDirty drains all fragments up to
 * the current one. Draining reads the hash and then deletes it along with its index entry.
 */
package com.zennerix.component.oncejob.storage.redis;

import com.zennerix.component.oncejob.config.ComponentOnceJobConfigurationProperties;
import com.zennerix.component.oncejob.constant.OnceJobRedisKey;
import com.zennerix.component.oncejob.converter.JobConverter;
import com.zennerix.component.oncejob.job.JobPersistentObject;
import com.zennerix.component.oncejob.job.OnceJobDefinition;
import com.zennerix.component.oncejob.storage.RecentJobRepository;
import com.zennerix.component.oncejob.utils.FragmentIndexUtil;
import com.zennerix.component.oncejob.utils.JobIdUtil;
import com.zennerix.newidea.component.entity.TypedTuple;
import com.zennerix.newidea.component.redis.DistributedLock;
import com.zennerix.newidea.component.redis.KeyGenerator;
import com.zennerix.newidea.component.redis.RedisHashMapAdapter;
import com.zennerix.newidea.component.redis.RedisZSetAdapter;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于Redis的临近库存储实现方式
 *
 */
public class RedisRecentJobRepositoryImpl implements RecentJobRepository {

    private static final Logger log = LoggerFactory.getLogger(RedisRecentJobRepositoryImpl.class);

    private ComponentOnceJobConfigurationProperties properties;

    private RedisHashMapAdapter redisHashMapAdapter;

    private DistributedLock distributedLock;

    private RedisZSetAdapter redisZSetAdapter;


    @Override
    public String saveJob(OnceJobDefinition job) {
        return savePersistentObject(JobConverter.convert(job));

    }

    /**
     * Shared write path: the job goes into its fragment's hash under its jobId. The fragment index
     * is added to the sorted set as both member and score, so score-range queries in clearDirty
     * can find it.
     */
    private String savePersistentObject(JobPersistentObject persistentObject) {
        String jobId = persistentObject.getJobId();
        long fragmentIndex = FragmentIndexUtil.getFragmentIndex(persistentObject.getFireDate(), properties.getFetchIntervalMills());
        KeyGenerator key = getJobFragmentKey(fragmentIndex);
        redisHashMapAdapter.put(key, jobId, persistentObject);
        redisZSetAdapter.add(OnceJobRedisKey.JOB_FRAGMENT_INDEX_KEY, fragmentIndex, fragmentIndex);
        return jobId;
    }

    /**
     * Writes each already-converted job through the same path as saveJob, so it lands in the
     * fragment that matches its own fire time.
     */
    @Override
    public void pushAll(List<JobPersistentObject> jobs) {
        for (JobPersistentObject job : jobs) {
            savePersistentObject(job);
        }
    }

    /**
     * The hash key carries the app name, so applications sharing Redis keep separate fragment
     * hashes, while the sorted set JOB_FRAGMENT_INDEX_KEY has no app part.
     */
    private KeyGenerator getJobFragmentKey(long fragmentIndex) {
        return OnceJobRedisKey.JOB_FRAGMENT_KEY.copy().appendKey(properties.getAppName()).appendKey(fragmentIndex);
    }

    @Override
    public boolean removeJob(String jobId) {
        if (log.isDebugEnabled()) {
            log.debug("移除一次性任务:{}", jobId);
        }
        // Recomputes the fragment from the fire time encoded in the jobId, which has to match the
        // fragment chosen at save. Returns true only when the field was present.
        long fragmentIndex = FragmentIndexUtil.getFragmentIndex(JobIdUtil.getFireMills(jobId), properties.getFetchIntervalMills());
        KeyGenerator key = getJobFragmentKey(fragmentIndex);
        return 0 < redisHashMapAdapter.remove(key, jobId);
    }


    @Override
    public List<JobPersistentObject> load(long lastFireTimeMills, int num) {
        //有多个实例需要加载到相同的任务，只需要有一个实例从数据库加载即可，其他实例等待加载即可，
        long fragmentIndex = FragmentIndexUtil.getFragmentIndex(lastFireTimeMills, properties.getFetchIntervalMills());
        //针对获取任务的索引，只允许有一个，目的是所有实例加载到相同的数据，只有取得锁的才会去执行实际动作，其他人直接返回相同的分片索引
        String resource = OnceJobRedisKey.JOB_FRAGMENT_INDEX_LOCK_KEY.copy().appendKey(properties.getAppName()).appendKey(fragmentIndex).gen();
        // Stays an empty list when the lock is not acquired, so instances that lose the race for a
        // fragment receive no jobs from it.
        List<JobPersistentObject> preFetch = Lists.newArrayList();
        // The lock resource is built from the app name and fragment index, so different fragments
        // can be drained in parallel while each one is read by one instance at a time. The lock is
        // released in finally even if a Redis call fails.
        if (distributedLock.lock(resource)) {
            try {
                preFetch = loadInterval(fragmentIndex);
                if (log.isDebugEnabled()) {
                    log.debug("预加载一次性任务，加载时间点:[{}],加载片区:[{}],加载数量:[{}]", lastFireTimeMills, fragmentIndex, preFetch.size());
                }
            } finally {
                distributedLock.unlock(resource);
            }
        }
        //这里会执行可能会产生隐患，假设S1是执行的实例，被阻塞导致这里执行去获取为null的时候，执行的fragmentIndex+1
        return preFetch;
    }

    /**
     * Reads the fragment's jobs, then deletes the hash and removes the index from the sorted set
     * without any check. Later reads therefore find the fragment already removed.
     */
    private List<JobPersistentObject> loadInterval(long fragmentIndex) {
        KeyGenerator key = getJobFragmentKey(fragmentIndex);
        List<JobPersistentObject> values = redisHashMapAdapter.values(key, JobPersistentObject.class);
        redisHashMapAdapter.remove(key);
        //预加载结束，移除索引
        redisZSetAdapter.remove(OnceJobRedisKey.JOB_FRAGMENT_INDEX_KEY, fragmentIndex);
        return values;
    }


    @Override
    public List<JobPersistentObject> clearDirty() {
        String lockKey = OnceJobRedisKey.JOB_RECENT_DIRTY_LOCK_KEY.gen();
        List<JobPersistentObject> result = Lists.newArrayList();
        if (distributedLock.lock(lockKey)) {
            try {
                // The upper bound is the fragment of the current time, so every fragment from 0 up
                // to now that load never drained is collected. Each one passes through
                // loadInterval and is removed as it is returned.
                long fragmentIndex = FragmentIndexUtil.getFragmentIndex(System.currentTimeMillis(), properties.getFetchIntervalMills());
                //先执行脏数据，统计一下发生了补偿的次数吧在处理
                Set<TypedTuple<Long>> typedTuples = redisZSetAdapter.rangeByScoreWithScores(OnceJobRedisKey.JOB_FRAGMENT_INDEX_KEY, 0, fragmentIndex, true, Long.class);
                log.info("发现[{}]个未处理的时间片段", typedTuples.size());
                for (TypedTuple<Long> typedTuple : typedTuples) {
                    result.addAll(loadInterval(typedTuple.getValue()));
                }
            } finally {
                // Released even if a Redis call throws, so the next dirty-data run is not blocked
                // by this one.
                distributedLock.unlock(lockKey);
            }
        } else {
            log.warn("其他实例正在处理脏数据，放弃本次处理");
        }
        return result;
    }


    public RedisRecentJobRepositoryImpl(ComponentOnceJobConfigurationProperties properties, RedisHashMapAdapter redisHashMapAdapter, DistributedLock distributedLock, RedisZSetAdapter redisZSetAdapter) {
        this.properties = properties;
        this.redisHashMapAdapter = redisHashMapAdapter;
        this.distributedLock = distributedLock;
        this.redisZSetAdapter = redisZSetAdapter;
    }
}

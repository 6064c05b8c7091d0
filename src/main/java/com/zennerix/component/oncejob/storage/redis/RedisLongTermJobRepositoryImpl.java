/*
 * Keeps long-range one-off jobs in Redis grouped by time slice. Each job's fire time divided by
 * fetchLongTermJobMills gives a slice number; jobs of one slice share a hash keyed by that number,
 * and a sorted set records each slice that was written. saveJob and removeJob compute the slice
 * from the fire time. query drains one whole slice under a distributed lock, and clearDirty drains
 * every slice up to just past the current one for recovery. Both draining paths read a slice's
 * hash and then delete it together with its index entry.
 */
package com.zennerix.component.oncejob.storage.redis;

import com.zennerix.component.oncejob.config.ComponentOnceJobConfigurationProperties;
import com.zennerix.component.oncejob.constant.OnceJobRedisKey;
import com.zennerix.component.oncejob.converter.JobConverter;
import com.zennerix.component.oncejob.job.JobPersistentObject;
import com.zennerix.component.oncejob.job.OnceJobDefinition;
import com.zennerix.component.oncejob.storage.LongTermJobRepository;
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
 * 长期存储信息库Redis实现方式
 *
 */
public class RedisLongTermJobRepositoryImpl implements LongTermJobRepository {

    private static final Logger log = LoggerFactory.getLogger(RedisLongTermJobRepositoryImpl.class);

    private RedisHashMapAdapter redisHashMapAdapter;

    private ComponentOnceJobConfigurationProperties properties;

    private DistributedLock distributedLock;

    private RedisZSetAdapter redisZSetAdapter;

    @Override
    public String saveJob(OnceJobDefinition job) {
        JobPersistentObject persistentObject = JobConverter.convert(job);
        //长期任务也有一个索引，按实际执行时间划分片区作为索引，将多个任务放入同一个hashmap中，便于进行拉取
        long index = persistentObject.getFireDate() / properties.getFetchLongTermJobMills();
        // The slice is the integer quotient: with fetchLongTermJobMills of 3,600,000, a job firing
        // at 7,300,000 ms lands in slice 2, so the key JOB_LONG_TERM_KEY plus 2 holds it under its
        // jobId field.
        KeyGenerator key = OnceJobRedisKey.JOB_LONG_TERM_KEY.copy().appendKey(index);
        redisHashMapAdapter.put(key, persistentObject.getJobId(), persistentObject);
        //放入一个zset，这部分任务可能因为程序崩溃丢失了，可提供补偿程序去加载
        redisZSetAdapter.add(OnceJobRedisKey.JOB_LONG_TERM_INDEX_KEY, index, index);
        return persistentObject.getJobId();
    }

    @Override
    public boolean removeJob(String jobId) {
        // The fire time is recovered from the jobId itself through JobIdUtil, so removal needs no
        // lookup but only finds jobs whose id carries the fire time used at save. Returns true
        // only when a hash field was removed.
        long fireMills = JobIdUtil.getFireMills(jobId);
        long index = fireMills / properties.getFetchLongTermJobMills();
        KeyGenerator key = OnceJobRedisKey.JOB_LONG_TERM_KEY.copy().appendKey(index);
        return 0 < redisHashMapAdapter.remove(key, jobId);
    }

    @Override
    public List<JobPersistentObject> clearDirty() {
        String lockKey = OnceJobRedisKey.JOB_LONG_TERM_DIRTY_LOCK_KEY.gen();
        List<JobPersistentObject> result = Lists.newArrayList();
        // Guarded by its own lock key, separate from the one query uses. An instance that fails to
        // get it returns an empty list at once.
        if (distributedLock.lock(lockKey)) {
            try {
                // Adding 1 pushes the upper bound one slice past the current one: at now =
                // 7,300,000 ms with 3,600,000 ms slices, the score range passed is 0 to 3.
                long index = System.currentTimeMillis() / properties.getFetchLongTermJobMills() + 1;
                //先执行脏数据，统计一下发生了补偿的次数吧在处理
                Set<TypedTuple<Long>> typedTuples = redisZSetAdapter.rangeByScoreWithScores(OnceJobRedisKey.JOB_LONG_TERM_INDEX_KEY, 0, index, true, Long.class);
                log.info("发现[{}]个未处理的时间片段", typedTuples.size());
                for (TypedTuple<Long> typedTuple : typedTuples) {
                    result.addAll(clearInterval(typedTuple.getValue()));
                }
            } finally {
                distributedLock.unlock(lockKey);
            }
        } else {
            log.warn("其他实例正在处理脏数据，放弃本次处理");
        }
        return result;
    }

    /**
     * Reads every job in one slice's hash. Only when that read is non-null are the hash and its
     * sorted-set entry deleted, and the values go back to clearDirty for the caller to process.
     */
    private List<JobPersistentObject> clearInterval(long index) {
        KeyGenerator key = OnceJobRedisKey.JOB_LONG_TERM_KEY.copy().appendKey(index);
        List<JobPersistentObject> values = redisHashMapAdapter.values(key, JobPersistentObject.class);
        if (null != values) {
            redisHashMapAdapter.remove(key);
            redisZSetAdapter.remove(OnceJobRedisKey.JOB_LONG_TERM_INDEX_KEY, index);
            log.warn("补偿处理历史数据,索引为：{}", key.gen());
        }
        return values;
    }

    @Override
    public List<JobPersistentObject> query(long lastFireTimeMills, int num) {
        //这里也需要加锁
        String lockKey = OnceJobRedisKey.JOB_LONG_TERM_LOCK_KEY.gen();
        if (distributedLock.lock(lockKey)) {
            try {
                // Drains the slice containing lastFireTimeMills: the whole hash is read, then
                // deleted, and its index entry is removed by score, since the slice number is
                // stored as both member and score. All of this happens while the lock is held, so
                // concurrent query calls do not read the same slice together.
                long index = lastFireTimeMills / properties.getFetchLongTermJobMills();
                KeyGenerator key = OnceJobRedisKey.JOB_LONG_TERM_KEY.copy().appendKey(index);
                List<JobPersistentObject> values = redisHashMapAdapter.values(key, JobPersistentObject.class);
                redisHashMapAdapter.remove(key);
                //时间片区的索引是不加时的
                redisZSetAdapter.removeByScore(OnceJobRedisKey.JOB_LONG_TERM_INDEX_KEY, index, index);
                return values;
            } finally {
                distributedLock.unlock(lockKey);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("获取分布式锁失败，不予执行");
        }
        // Returned when another instance holds the lock, so a losing caller gets an empty list
        // rather than null.
        return Lists.newArrayList();
    }

    public RedisLongTermJobRepositoryImpl(RedisHashMapAdapter redisHashMapAdapter, ComponentOnceJobConfigurationProperties properties, DistributedLock distributedLock, RedisZSetAdapter redisZSetAdapter) {
        this.redisHashMapAdapter = redisHashMapAdapter;
        this.properties = properties;
        this.distributedLock = distributedLock;
        this.redisZSetAdapter = redisZSetAdapter;
    }
}

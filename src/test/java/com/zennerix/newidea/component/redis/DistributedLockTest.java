/*
 * Checks that two DistributedLock instances exclude each other on one Redis key. It also checks
 * that an unlock from a former holder leaves in place a lock the other instance took after the key
 * was deleted. A random key per run keeps runs from colliding.
 */
package com.zennerix.newidea.component.redis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennerix.newidea.BaseTestService;

import java.util.UUID;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 分布式锁：两个实例在本机Redis上争用同一资源
 */
public class DistributedLockTest extends BaseTestService {

    @Autowired
    private StringRedisTemplate redis;

    @Test
    public void unlockKeepsLockTakenByOtherAfterExpiry() {
        String key = "test:lock:" + UUID.randomUUID();
        DistributedLock first = new DistributedLock(redis);
        DistributedLock second = new DistributedLock(redis);
        try {
            assertTrue(first.lock(key));
            assertFalse(second.lock(key));
            // 第一个持有者的锁已过期，第二个取得锁之后第一个才解锁
            redis.delete(key);
            assertTrue(second.lock(key));
            first.unlock(key);
            // first's unlock left second's lock in place, so first still cannot acquire the lock.
            assertFalse(first.lock(key));
            second.unlock(key);
            // Only second's own unlock frees the key for first.
            assertTrue(first.lock(key));
        } finally {
            // Deleted in finally so the key is removed even when an assertion fails.
            redis.delete(key);
        }
    }
}

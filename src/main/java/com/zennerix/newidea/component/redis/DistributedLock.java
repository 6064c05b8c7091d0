/*
 * Implements a Redis lock in which lock sets a key only if it is absent, with a 30 second expiry,
 * and unlock runs a script that deletes the key only while its value still matches. The value
 * built by owner ties the lock to this instance and the calling thread, so lock and unlock must
 * run on the same thread of the same object.
 */
package com.zennerix.newidea.component.redis;

import com.zennerix.newidea.component.tools.IPUtil;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.core.script.RedisScript;

/**
 * 基于Redis的分布式锁，锁在超时后自动释放，防止持有者崩溃后无法解锁
 */
public class DistributedLock {

    private static final Logger log = LoggerFactory.getLogger(DistributedLock.class);

    /**
     * 锁的自动释放时间（秒）
     */
    private static final long EXPIRE_SECONDS = 30;

    /**
     * 解锁脚本：锁的值仍是自己的才删除，以免删除超时后他人取得的锁
     */
    private static final RedisScript<Long> UNLOCK_SCRIPT = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) end return 0", Long.class);

    /**
     * 本实例的标识，与本机IP、当前线程一起作为锁的值
     */
    private final String id = UUID.randomUUID().toString();

    private final StringRedisTemplate redisTemplate;

    public DistributedLock(StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /**
     * 加锁
     *
     * @param resource 锁定的资源
     * @return true：加锁成功，false：已被他人锁定
     */
    public boolean lock(String resource) {
        // setIfAbsent with a timeout sets the value and the expiry in one command, and
        // Boolean.TRUE.equals turns a null reply into false. The lock is not reentrant: a second
        // lock by the same owner fails while the key exists.
        boolean locked = Boolean.TRUE.equals(redisTemplate.opsForValue()
                .setIfAbsent(resource, owner(), EXPIRE_SECONDS, TimeUnit.SECONDS));
        if (log.isDebugEnabled()) {
            log.debug("加锁[{}]结果：{}", resource, locked);
        }
        return locked;
    }

    /**
     * 解锁，只删除当前线程自己持有的锁
     *
     * @param resource 锁定的资源
     */
    public void unlock(String resource) {
        // The script's result is ignored, so unlocking a lock that has expired or belongs to
        // someone else does nothing and reports nothing.
        redisTemplate.execute(UNLOCK_SCRIPT, Collections.singletonList(resource), owner());
    }

    /**
     * 锁的值：本机IP、本实例标识与当前线程
     */
    private String owner() {
        // Example: two threads on the same instance get values that differ only in the thread id,
        // so one thread cannot unlock the other's lock.
        return IPUtil.getLocalRealIp() + ":" + id + ":" + Thread.currentThread().getId();
    }
}

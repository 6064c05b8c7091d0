package com.zennerix.newidea.component.redis;

import com.zennerix.newidea.component.tools.IPUtil;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 基于Redis的分布式锁，锁在超时后自动释放，防止持有者崩溃后无法解锁
 */
public class DistributedLock {

    private static final Logger log = LoggerFactory.getLogger(DistributedLock.class);

    /**
     * 锁的自动释放时间（秒）
     */
    private static final long EXPIRE_SECONDS = 30;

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
        boolean locked = Boolean.TRUE.equals(redisTemplate.opsForValue()
                .setIfAbsent(resource, IPUtil.getLocalRealIp(), EXPIRE_SECONDS, TimeUnit.SECONDS));
        if (log.isDebugEnabled()) {
            log.debug("加锁[{}]结果：{}", resource, locked);
        }
        return locked;
    }

    /**
     * 解锁
     *
     * @param resource 锁定的资源
     */
    public void unlock(String resource) {
        redisTemplate.delete(resource);
    }
}

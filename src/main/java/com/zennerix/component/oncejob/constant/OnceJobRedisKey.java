/*
 * Holds the Redis key generators for once-job storage. All keys sit under module onceJob and split
 * into a recent group and a longTerm group. Each group has keys for fragment data, the fragment
 * index, a fetch lock and a dirty-data cleanup lock. Each constant applies setGroup and setKey to
 * BASE_KEY.copy(), not to BASE_KEY itself.
 */
package com.zennerix.component.oncejob.constant;

import com.zennerix.newidea.component.redis.KeyGenerator;
import com.zennerix.newidea.component.redis.impl.DefaultKeyGenerator;

/**
 * 一次性任务使用的Redis键
 *
 */
public final class OnceJobRedisKey {

    /**
     * The base generator, fixed to module onceJob and used only as the source of the copies below.
     */
    private static final KeyGenerator BASE_KEY = DefaultKeyGenerator.build().setModule("onceJob");

    /**
     * 近期任务分片，后接应用名与分片索引
     */
    public static final KeyGenerator JOB_FRAGMENT_KEY = BASE_KEY.copy().setGroup("recent").setKey("fragment");

    /**
     * 近期任务分片索引
     */
    public static final KeyGenerator JOB_FRAGMENT_INDEX_KEY = BASE_KEY.copy().setGroup("recent").setKey("index");

    /**
     * 加载近期任务分片的锁，后接应用名与分片索引
     */
    public static final KeyGenerator JOB_FRAGMENT_INDEX_LOCK_KEY = BASE_KEY.copy().setGroup("recent").setKey("lock");

    /**
     * 清理近期任务脏数据的锁
     */
    public static final KeyGenerator JOB_RECENT_DIRTY_LOCK_KEY = BASE_KEY.copy().setGroup("recent").setKey("dirtyLock");

    /**
     * 长期任务片区，后接片区索引
     */
    public static final KeyGenerator JOB_LONG_TERM_KEY = BASE_KEY.copy().setGroup("longTerm").setKey("fragment");

    /**
     * 长期任务片区索引
     */
    public static final KeyGenerator JOB_LONG_TERM_INDEX_KEY = BASE_KEY.copy().setGroup("longTerm").setKey("index");

    /**
     * 拉取长期任务的锁
     */
    public static final KeyGenerator JOB_LONG_TERM_LOCK_KEY = BASE_KEY.copy().setGroup("longTerm").setKey("lock");

    /**
     * 清理长期任务脏数据的锁
     */
    public static final KeyGenerator JOB_LONG_TERM_DIRTY_LOCK_KEY = BASE_KEY.copy().setGroup("longTerm").setKey("dirtyLock");

    private OnceJobRedisKey() {
        // Blocks instantiation, even through reflection.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}

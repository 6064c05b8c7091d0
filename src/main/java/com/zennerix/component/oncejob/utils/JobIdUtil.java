/*
 * Builds job IDs from the fire time in millis, a dash and a random UUID with its dashes removed,
 * and parses the millis back out of such an ID.
 */
package com.zennerix.component.oncejob.utils;

import com.zennerix.newidea.component.tools.StringUtils;

import java.util.UUID;

/**
 * 任务ID工具类，任务ID以执行时间的毫秒数开头，便于按ID找到任务所在的分片
 */
public final class JobIdUtil {

    private static final String SEPARATOR = "-";

    /**
     * 生成任务ID
     *
     * @param fireMills 任务执行时间毫秒数
     * @return 任务ID
     */
    public static String generate(long fireMills) {
        // Example: 1700000000000 gives 1700000000000- followed by 32 hex digits; the UUID's dashes
        // are removed so no other dash follows the separator.
        return fireMills + SEPARATOR + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 从任务ID中取出执行时间毫秒数
     *
     * @param jobId 任务ID
     * @return 执行时间毫秒数
     */
    public static long getFireMills(String jobId) {
        return Long.parseLong(StringUtils.substringBefore(jobId, SEPARATOR));
    }

    private JobIdUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}

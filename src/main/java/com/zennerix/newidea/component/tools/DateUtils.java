/*
 * Date helpers: formatting through per-thread SimpleDateFormat instances, a comparison with the
 * current instant, and moving a date to the last millisecond of its day.
 */
package com.zennerix.newidea.component.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public final class DateUtils {

    /**
     * 无分隔符的日期格式 yyyyMMdd
     */
    public static final ThreadLocal<SimpleDateFormat> PATTERN_NO_DELIMITER_FORMAT =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance on its
     * first get().
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    private DateUtils() {
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(Date date) {
        return DATE_TIME_FORMAT.get().format(date);
    }

    /**
     * 日期是否早于当前时间
     */
    public static boolean before(Date date) {
        // Compared with the instant of the call; a date equal to now to the millisecond gives
        // false.
        return date.before(new Date());
    }

    /**
     * 当天的最后一刻 23:59:59.999
     */
    public static Date getDayEndTime(Date date) {
        // Calendar.getInstance uses the JVM's default time zone, so the day boundary is that
        // zone's. For example, 10:15:30.500 on any day becomes 23:59:59.999 of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }
}

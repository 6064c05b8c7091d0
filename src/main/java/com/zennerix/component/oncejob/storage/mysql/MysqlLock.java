/*
 * Provides a cross-instance lock per application and action, kept as rows of the
 * t_component_job_lock table through JdbcTemplate. lock first inserts a row holding the app name,
 * action, lock time, release time and this host's IP. A failed insert is taken to mean the row
 * already exists, and tryRelocked then reads its release time; if that lock is treated as expired,
 * it deletes exactly that row and inserts again. unlock deletes only the row whose instance column
 * matches this host's IP, so every caller with the same app and action competes for the same row.
 */
package com.zennerix.component.oncejob.storage.mysql;

import com.zennerix.component.oncejob.config.ComponentOnceJobConfigurationProperties;
import com.zennerix.component.oncejob.enums.ActionEnum;
import com.zennerix.newidea.component.tools.DateUtils;
import com.zennerix.newidea.component.tools.IPUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

public class MysqlLock {
    private static final Logger log = LoggerFactory.getLogger(MysqlLock.class);

    private JdbcTemplate jdbcTemplate;

    private ComponentOnceJobConfigurationProperties properties;

    /**
     * Returns true when the first insert succeeds. Any exception from that insert, not only a
     * duplicate row, falls through to tryRelocked, and any exception there is logged and reported
     * as false, so callers get a boolean and never an exception.
     */
    public boolean lock(ActionEnum action, int timeoutMills) {
        try {
            //加锁成功
            saveActionLock(action, timeoutMills);
            return true;
        } catch (Exception e) {
            //锁已存在,开始处理已有锁的信息
            try {
                return tryRelocked(action, timeoutMills);
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
                return false;
            }
        }
    }


    /**
     * Decides from the stored release_time whether the existing lock may be taken over. A lock not
     * yet treated as expired yields false without touching the row.
     */
    private boolean tryRelocked(ActionEnum action, int timeoutMills) {
        //进行旧数据的删除
        Date releaseTime = jdbcTemplate.query("select release_time from t_component_job_lock where action = ? and app = ?",
                rs -> rs.next() ? rs.getTimestamp("release_time") : null, String.valueOf(action), properties.getAppName());
        if (DateUtils.before(releaseTime)) {
            //只删除查到的过期锁，其他实例已重新加的锁不删除
            String deleteSql = "delete from t_component_job_lock where action = ? and app = ? and release_time = ?";
            // Matching on release_time as well as action and app means that if another instance
            // has already replaced the expired row, this delete removes nothing and the following
            // insert fails, so only one instance wins the takeover.
            jdbcTemplate.update(deleteSql, String.valueOf(action), properties.getAppName(), releaseTime);
            log.info("锁未及时释放或设置的操作间隔存在问题，action:{},releaseTime:{}", action, DateUtils.formatDateTime(releaseTime));
            try {
                //开始二次加锁
                saveActionLock(action, timeoutMills);
                return true;
            } catch (Exception e) {
                log.error("二次加锁失败，action:{},app:{}", action, properties.getAppName());
                log.error(e.getMessage());
                return false;
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug("{}已被其他实例加锁", action);
            }
            return false;
        }
    }

    /**
     * Builds "insert into t_component_job_lock (app,action,lock_time,release_time,instance) values
     * (?,?,?,?,?)" and binds the values below in that same column order, so the array and the
     * setters must change together.
     */
    private void saveActionLock(ActionEnum action, int timeoutMills) {
        StringJoiner columnJoiner = new StringJoiner(",", "(", ")");
        StringJoiner valueJoiner = new StringJoiner(",", "(", ")");
        String[] columnArray = new String[]{"app", "action", "lock_time", "release_time", "instance"};
        for (String column : columnArray) {
            columnJoiner.add(column);
            valueJoiner.add("?");
        }
        String sql = "insert into t_component_job_lock " + columnJoiner.toString() + " values " + valueJoiner.toString();
        jdbcTemplate.update(sql, ps -> {
            int index = 1;
            ps.setString(index++, properties.getAppName());
            ps.setString(index++, action.name());
            ps.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            // The release time is the current time plus timeoutMills: a lock taken at 1,000,000 ms
            // with timeoutMills 30000 stores 1,030,000 ms, the point after which tryRelocked on
            // another instance may take it over.
            ps.setTimestamp(index++, new Timestamp(System.currentTimeMillis() + timeoutMills));
            ps.setString(index, IPUtil.getLocalRealIp());
        });

    }


    /**
     * Deletes the row for this action and app only if this host's IP wrote it, so a lock now held
     * by another instance is left in place and false is returned.
     */
    public boolean unlock(String action) {
        //删除锁
        String deleteSql = "delete from t_component_job_lock where action = ? and app = ? and instance = ?";
        int rows = jdbcTemplate.update(deleteSql, action, properties.getAppName(), IPUtil.getLocalRealIp());
        if (rows > 0) {
            return true;
        }
        log.info("解锁失败，action：{},app:{},instance:{}", action, properties.getAppName(), IPUtil.getLocalRealIp());
        return false;
    }

    public MysqlLock(JdbcTemplate jdbcTemplate, ComponentOnceJobConfigurationProperties properties) {
        this.jdbcTemplate = jdbcTemplate;
        this.properties = properties;
    }
}

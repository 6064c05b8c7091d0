/*
 * Uses the same scheme keyed by primary id: setPrimaryId stores the id for the current thread, and
 * dynamicTableName consumes it as the suffix id % mod.
 */
package com.zennerix.component.mybatis.sharding;

import com.baomidou.mybatisplus.extension.plugins.handler.TableNameHandler;

/**
 * 根据primary_id进行动态分表
 */
public class PrimaryIdStrategy implements TableNameHandler {
    /**
     *primary_id取模的分表数
     */
    private Integer mod;
    private static ThreadLocal<Long> primaryId = new ThreadLocal<>();

    public PrimaryIdStrategy(Integer mod) {
        this.mod = mod;
    }

    public static void setPrimaryId(Long id) {
        primaryId.set(id);
    }

    @Override
    public String dynamicTableName(String sql, String tableName) {
        Long id = primaryId.get();
        if (id == null) {
            throw new RuntimeException("请设置id值");
        }
        String key = String.valueOf(id % mod);
        // The id is cleared after one use, so each later statement needs a fresh setPrimaryId call
        // or the null check above throws.
        primaryId.set(null);
        return tableName + "_" + key;
    }
}

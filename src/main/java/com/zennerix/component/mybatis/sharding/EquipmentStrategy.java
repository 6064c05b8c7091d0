/*
 * Shards a table name by appending the equipment id modulo the shard count, for example orders_1.
 * The id is read from a per-thread value, so setEquipmentId must be called on the same thread
 * before each statement.
 */
package com.zennerix.component.mybatis.sharding;

import com.baomidou.mybatisplus.extension.plugins.handler.TableNameHandler;

/**
 * 根据设备id进行动态分表
 */
public class EquipmentStrategy implements TableNameHandler {
    /**
     *设备id取模的分表数
     */
    private Integer mod;
    private static ThreadLocal<Long> equipmentId = new ThreadLocal<>();

    public EquipmentStrategy(Integer mod) {
        this.mod = mod;
    }

    public static void setEquipmentId(Long id) {
        equipmentId.set(id);
    }

    @Override
    public String dynamicTableName(String sql, String tableName) {
        Long id = equipmentId.get();
        if (id == null) {
            throw new RuntimeException("请设置id值");
        }
        // For example, id 17 with mod 4 gives key "1". A negative id gives a negative key, and a
        // mod of 0 throws.
        String key = String.valueOf(id % mod);
        equipmentId.set(null);
        return tableName + "_" + key;
    }

}

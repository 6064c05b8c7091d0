package com.zennerix.component.mybatis.dbshunt.entity;

import java.util.Date;

import lombok.Data;

/**
 * 分表历史信息（t_db_shunt_table_log 的一行）
 */
@Data
public class ShuntTableLog {

    /**
     * 主键
     */
    private Long id;
    /**
     * 原表名
     */
    private String tableName;
    /**
     * 类型 1：年 2：月 3：日
     */
    private Byte type;
    /**
     * 类型为日时 保留近几日数据
     */
    private Integer typeValue;
    /**
     * 新表名的后缀
     */
    private String suffix;
    /**
     * 创建时间
     */
    private Date createTime;
}

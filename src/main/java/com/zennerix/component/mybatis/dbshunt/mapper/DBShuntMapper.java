/*
 * Raw SQL for table splitting: reading split history, looking up tables and columns in
 * information_schema, and copying then deleting dated rows in batches of 5000. ${} values are
 * pasted into the SQL text, while #{} values are bound as parameters, so table and column names
 * must arrive exactly as the database spells them.
 */
package com.zennerix.component.mybatis.dbshunt.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zennerix.component.mybatis.dbshunt.entity.ShuntTableLog;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface DBShuntMapper extends BaseMapper {

    /**
     * dataName is pasted in as the table to read, and the type is the enum's byte code; the newest
     * row by create_time wins, and null comes back when none match.
     */
    @Select("SELECT * FROM ${dataName} WHERE table_name = #{tableName} AND type = #{dbShuntTypeEnum}  ORDER BY create_time DESC LIMIT 1")
    ShuntTableLog getLastLogByTableNameAndType(@Param("dataName") String dataName, @Param("tableName") String tableName, @Param("dbShuntTypeEnum") Byte dbShuntTypeEnum);


    /**
     * LCASE lowers only the stored names, so the arguments must already be lower case; 0 means the
     * table is absent.
     */
    @Select("select count(*)    from information_schema.TABLES " +
            "    where LCASE(TABLE_SCHEMA) = #{dataName} AND LCASE(table_name) = #{tableName}")
    int isExistTable(@Param("dataName") String dataName, @Param("tableName") String tableName);


    /**
     * The prefix match also returns the original table, and LIKE treats any _ or % in it as a
     * wildcard.
     */
    @Select("select TABLE_NAME  " +
            "  from information_schema.TABLES " +
            "    where LCASE(TABLE_SCHEMA) = #{dataName} AND LCASE(table_name) LIKE concat(#{tableName},'%') ")
    List<String> isExistLikeTable(@Param("dataName") String dataName, @Param("tableName") String originTableName);


    /**
     * Unlike the other lookups, schema and table are compared here without lower-casing.
     */
    @Select("select ORDINAL_POSITION,COlUMN_NAME,IS_NULLABLE,COLUMN_TYPE,COLUMN_KEY,CHARACTER_SET_NAME,COLUMN_COMMENT from INFORMATION_SCHEMA.Columns where  " +
            "TABLE_SCHEMA  = #{dataName} " +
            " and table_name  = #{tableName}")
    List<Map<String, Object>> getTableFieldInfo(@Param("dataName") String dataName, @Param("tableName") String tableName);


    /**
     * The unanchored REGEXP matches the name followed by an underscore or digit anywhere, e.g.
     * orders matches orders_1; GROUP BY ORDINAL_POSITION folds all split tables into one row per
     * column position.
     */
    @Select("select ORDINAL_POSITION,COlUMN_NAME,IS_NULLABLE,COLUMN_TYPE,COLUMN_KEY,CHARACTER_SET_NAME,COLUMN_COMMENT from INFORMATION_SCHEMA.Columns where  " +
            "TABLE_SCHEMA  = #{dataName} " +
            " and table_name REGEXP concat(#{tableName},'[_0-9]') "+
            " GROUP BY ORDINAL_POSITION")
    List<Map<String, Object>> getLikeTableFieldInfo(@Param("dataName") String dataName, @Param("tableName") String originTableName);

    /**
     * 初始化记录原表分表信息表
     */
    @Update("CREATE TABLE `t_db_shunt_table_log` ( " +
            " `id` bigint(20) NOT NULL COMMENT '主键', " +
            " `table_name` varchar(255) COLLATE utf8_bin NOT NULL COMMENT '表名', " +
            " `type` int(11) NOT NULL COMMENT '类型 1：年 2：月 3 日', " +
            " `type_value` int(11) COLLATE utf8_bin DEFAULT NULL COMMENT '类型为日 设置近几日数据', " +
            " `suffix` varchar(20) COLLATE utf8_bin NOT NULL COMMENT '新表名的后缀', " +
            " `create_time` datetime NOT NULL COMMENT '创建时间', " +
            " PRIMARY KEY (`id`) , "+
            " KEY `idx_table_type` (`table_name`,`type`) USING BTREE " +
            ") ENGINE=InnoDB  COMMENT='分表历史信息';")
    void initShuntTableData();


    /**
     * The database does the comparison, so dateStr must be in a form it can compare with that
     * column.
     */
    @Select("SELECT count(*) as num FROM ${oldTableName} WHERE ${conditionField} <= #{dateStr}")
    int isExistDataByDate(@Param("oldTableName") String oldTableName
            , @Param("conditionField") String conditionField, @Param("dateStr") String dateStr);

    /**
     * SELECT * requires the new table to have the same columns in the same order; run this before
     * the delete so rows exist in the new table before they are removed.
     */
    @Insert("INSERT INTO ${newTableName}" +
            "    SELECT * FROM ${oldTableName} WHERE ${conditionField} <= #{dateStr} limit 5000")
    void insertDataToNewTable(@Param("newTableName") String newTableName
            , @Param("oldTableName") String oldTableName, @Param("conditionField") String conditionField
            , @Param("dateStr") String dateStr);


    /**
     * Repeating copy and delete until isExistDataByDate returns 0 drains a large backlog in
     * 5000-row steps.
     */
    @Delete("DELETE FROM ${oldTableName} WHERE ${conditionField} <= #{dateStr} limit 5000")
    void deleteOldTableData(@Param("oldTableName") String oldTableName
            , @Param("conditionField") String conditionField, @Param("dateStr") String dateStr);


    /**
     * The caller must supply id, because the log table's id column has no auto-increment.
     */
    @Insert("INSERT INTO  ${logTableName} (`id`, `table_name`, `type`, `type_value`, `suffix`, `create_time`) VALUES" +
            "(#{logTable.id},#{logTable.tableName},#{logTable.type},#{logTable.typeValue},#{logTable.suffix},#{logTable.createTime})")
    void insertTableNameLog(@Param("logTableName") String logTableName, @Param("logTable") ShuntTableLog logTable);
}

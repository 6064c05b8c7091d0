/*
 * Builder-made value describing one split job: the database and table, the split granularity and
 * its number, and the column whose value decides which rows move.
 */
package com.zennerix.component.mybatis.dbshunt.param;

import com.zennerix.component.mybatis.dbshunt.enums.DBShuntTypeEnum;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Builder
@Data
@EqualsAndHashCode
@ToString
public class ShuntParam {

    /**
     * 数据库名称
     */
    private String dataName;
    /**
     * 原有表名称
     */
    private String tableName;

    /**
     * 分表类型
     */
    private DBShuntTypeEnum dbShuntTypeEnum;

    /**
     * 根据类型不同 代表的参数含义也不同 类型为日 -》 近N天内数据
     */
    private Integer typeValue;

    /**
     * 分表条件字段
     */
    private String conditionField;
}

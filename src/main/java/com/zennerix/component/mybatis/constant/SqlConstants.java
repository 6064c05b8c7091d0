/*
 * Holds one mutable static database type that each call to init overwrites.
 */
package com.zennerix.component.mybatis.constant;

import com.baomidou.mybatisplus.annotation.DbType;

public class SqlConstants {
    public static DbType DB_TYPE;


    public static void init(DbType dbType){
        SqlConstants.DB_TYPE = dbType;
    }
}

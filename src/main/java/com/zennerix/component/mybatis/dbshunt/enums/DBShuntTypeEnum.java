/*
 * Lists the split granularities year, month and day, each with a byte code.
 */
package com.zennerix.component.mybatis.dbshunt.enums;

public enum  DBShuntTypeEnum {
    YEAR((byte)1),
    MONTH((byte)2),
    DAY((byte)3);

    /**
     * Codes 1, 2 and 3 match the type column values documented in the split log table.
     */
    private Byte type;

    DBShuntTypeEnum(Byte type){
        this.type = type;
    }

    public Byte getType() {
        return type;
    }
}

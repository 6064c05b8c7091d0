/*
 * Lists order platform types with Chinese labels and offers a reverse lookup from a label to a
 * constant name.
 */
package com.zennerix.component.tbk.order.model.enums;

import java.util.Objects;

public enum TbkOrderType {

    TMALL("天猫"),
    TAOBAO("淘宝"),
    JUHUASUAN("聚划算"),
    ELE("饿了么");

    private String type;

    TbkOrderType(String type) {
        this.type = type;
    }
    public String getType(){
        return type;
    }


    /**
     * Scans the constants in declaration order and returns the name of the first whose label
     * equals the argument, so the ELE constant's label yields "ELE"; a null or unmatched label
     * yields an empty string.
     */
    public static String getTypeEnum(String type) {

        for (TbkOrderType value : TbkOrderType.values()) {
            if (Objects.equals(value.type, type)) {
                return value.name();
            }

        }
        return "";
    }
}

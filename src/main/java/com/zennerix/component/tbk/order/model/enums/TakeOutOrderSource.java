/*
 * Enumerates takeout order sources, each constant holding a Chinese display label returned by
 * getDesc.
 */
package com.zennerix.component.tbk.order.model.enums;

/**
 * 类型来源区分
 *
 */
public enum TakeOutOrderSource {
    MEITUAN("美团"),
    ELE("饿了么");

    private String desc;

    TakeOutOrderSource(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}

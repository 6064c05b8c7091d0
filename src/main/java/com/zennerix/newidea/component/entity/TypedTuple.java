package com.zennerix.newidea.component.entity;

import lombok.Data;

/**
 * 有序集合中的一个成员及其分值
 *
 * @param <T> 成员类型
 */
@Data
public class TypedTuple<T> {

    /**
     * 成员
     */
    private T value;

    /**
     * 分值
     */
    private Double score;
}

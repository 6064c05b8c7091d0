/*
 * Callback that performs one mapper call for one element in MybatisBatchBuilder.run.
 */
package com.zennerix.component.mybatis.utils;

@FunctionalInterface
public interface MapperRunner<M,E> {

    int run(M mapper, E e);

}

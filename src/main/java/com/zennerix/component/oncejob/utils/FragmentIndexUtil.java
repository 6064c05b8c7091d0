/*
 * Turns a fire time in milliseconds into a fragment index by dividing it by the handler period.
 */
package com.zennerix.component.oncejob.utils;

/**
 * 分片索引工具类
 */
public final class FragmentIndexUtil {

    /**
     * Integer division truncates, so fireMills 2500 with period 1000 gives index 2, and a zero
     * period throws ArithmeticException.
     */
    public static long getFragmentIndex(long fireMills, int fireHandlerPeriod) {
        return fireMills / fireHandlerPeriod;
    }

    /**
     * Throwing here also blocks instantiation by reflection.
     */
    private FragmentIndexUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}

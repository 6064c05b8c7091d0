package com.zennerix.component.oncejob.enums;

/**
 * 任务错过执行时机时的策略
 *
 */
public enum MissFireStrategy {

    /**
     * 忽略错过执行时机的任务
     */
    NONE,

    /**
     * 保留错过执行时机的任务
     */
    REMAIN

}

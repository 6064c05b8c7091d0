package com.zennerix.component.oncejob.job;

import java.io.Serializable;

import lombok.Data;

/**
 * job持久化对象，方便持久化
 *
 */
@Data
public class JobPersistentObject implements Serializable {

    /**
     * 当错过指定时机时的应对策略
     */
    private String missFireStrategy;

    /**
     * 任务回调对象
     */
    private String callbackClassName;

    /**
     * 回调参数信息，序列化为json字符串
     */
    private String paramJson;

    /**
     * 任务执行时间
     */
    private Long fireDate;

    /**
     * 任务id
     */
    private String jobId;
}

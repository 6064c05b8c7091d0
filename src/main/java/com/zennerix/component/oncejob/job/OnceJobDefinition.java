package com.zennerix.component.oncejob.job;

import com.zennerix.component.oncejob.enums.MissFireStrategy;

import java.util.Date;

import lombok.Data;

/**
 * 一次性任务定义
 *
 */
@Data
public class OnceJobDefinition {

    /**
     * 任务执行时间
     */
    private Date fireDate;

    /**
     * 任务回调类
     */
    private Class<? extends IOnceJobCallback> callback;

    /**
     * 回调参数，保存时序列化为json
     */
    private Object param;

    /**
     * 当错过指定时机时的应对策略
     */
    private MissFireStrategy missFireStrategy = MissFireStrategy.NONE;
}

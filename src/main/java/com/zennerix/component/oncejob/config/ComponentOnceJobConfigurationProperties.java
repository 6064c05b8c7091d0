/*
 * Binds settings under the "component.once-job" prefix and supplies defaults for switching the
 * component on, the fetch and cleanup intervals, batch sizes, the slow-job warning threshold, the
 * storage strategy for near-term and long-term jobs, and the executor pool. The two fetch
 * intervals are final, so binding cannot change them: 30 * 60 * 1000 gives 1,800,000 ms for
 * long-term jobs and 5 * 1000 gives 5,000 ms for recent ones. Lombok @Data generates getters for
 * every field and setters only for the non-final ones.
 */
package com.zennerix.component.oncejob.config;

import com.zennerix.component.oncejob.enums.RepositoryStrategy;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 不规则定时任务配置对象
 *
 */
@Data
@ConfigurationProperties(prefix = "component.once-job")
public class ComponentOnceJobConfigurationProperties {

    /**
     * 该组建是否启用
     */
    private boolean enable = true;

    /**
     * 拉取长期任务的时间间隔
     */
    private final int fetchLongTermJobMills = 30 * 60 * 1000;

    /**
     * 每隔5s拉取一次最近要执行的任务信息
     */
    private final int fetchIntervalMills = 5 * 1000;

    /**
     * 清除无效执行结果间隔
     */
    private int clearDirtyIntervalMills = 30 * 1000;

    /**
     * 最近30min的任务单次最大执行数
     */
    private int maxFetchNum = 100;

    /**
     * 每次拉取长周期的任务的最大值
     */
    private int longTermFetchPageSize = 1000;

    /**
     * 任务执行超过该期限打印警告
     */
    private long jobExpendWarningMills = 200L;

    /**
     * 应用名称
     */
    @Value("${spring.application.name:undefined}")
    private String appName;

    /**
     * 最近30min的任务存储策略
     */
    private RepositoryStrategy recentJobRepository = RepositoryStrategy.MEMORY;

    /**
     * 30min以后的任务的存储策略
     */
    private RepositoryStrategy longTermJobRepository = RepositoryStrategy.MEMORY;

    /**
     * Created eagerly, so it is not null unless set to null. Nested values bind as
     * executor-pool.core-size, max-size and queue-size, which default to 5, 50 and 1000.
     */
    private ExecutorThreadPool executorPool = new ExecutorThreadPool();


    /**
     * 执行任务的线程池配置
     */
    @Data
    public static class ExecutorThreadPool {

        /**
         * 核心线程数
         */
        private int coreSize = 5;

        /**
         * 最大线程数
         */
        private int maxSize = 50;

        /**
         * 队列容量
         */
        private int queueSize = 1000;

    }
}

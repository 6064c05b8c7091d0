package com.zennerix.component.elasticjob.job;

import org.apache.shardingsphere.elasticjob.simple.job.SimpleJob;

public interface ISimplifyElasticJob extends SimpleJob {
    /**
     * cron表达式
     *
     * @return str
     */
    String cron();

    /**
     * 任务名，用于标识唯一的任务
     *
     * @return str
     */
    default String jobName() {
        // Simple name drops the package, so same-named classes in different packages clash.
        return this.getClass().getSimpleName();
    }

    /**
     * 描述信息 必须配置，给任务做标记
     *
     * @return str
     */
    String description();
}

/*
 * Gives a cron every two seconds, a null description and an empty execute, so only its metadata
 * matters to the job checks.
 */
package com.zennerix.newidea.elasticjob;

import com.zennerix.component.elasticjob.job.ISimplifyElasticJob;

import org.apache.shardingsphere.elasticjob.api.ShardingContext;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * 演示：没有描述的定时任务，只在设置 demo.elasticjob.without-description 时成为 Bean（启动应被拒绝）
 */
@Component
@ConditionalOnProperty("demo.elasticjob.without-description")
public class NoDescriptionJob implements ISimplifyElasticJob {
    @Override
    public String cron() {
        // Quartz-style cron with a leading seconds field: fires at every second that is a multiple
        // of two.
        return "0/2 * * * * ?";
    }

    @Override
    public String description() {
        // The null here is what the description check is meant to catch.
        return null;
    }

    @Override
    public void execute(ShardingContext shardingContext) {
    }
}

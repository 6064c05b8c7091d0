/*
 * A job that fires every two seconds and only counts its runs in RUNS, logging the new count at
 * debug level.
 */
package com.zennerix.newidea.elasticjob;

import com.zennerix.component.elasticjob.job.ISimplifyElasticJob;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.shardingsphere.elasticjob.api.ShardingContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 演示：每两秒运行一次的定时任务，只计数
 */
@Component
public class DemoSimpleJob implements ISimplifyElasticJob {
    private static final Logger log = LoggerFactory.getLogger(DemoSimpleJob.class);
    /**
     * Static, so the count is shared across instances and can be read without the bean.
     */
    static final AtomicInteger RUNS = new AtomicInteger();

    @Override
    public String cron() {
        // 0/2 in the seconds field means seconds 0, 2, 4 and so on.
        return "0/2 * * * * ?";
    }

    @Override
    public String description() {
        return "演示：每两秒运行一次";
    }

    @Override
    public void execute(ShardingContext shardingContext) {
        log.debug("第{}次运行", RUNS.incrementAndGet());
    }
}

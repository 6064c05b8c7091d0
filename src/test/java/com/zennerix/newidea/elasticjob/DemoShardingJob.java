/*
 * A job split into two shards that fires every two seconds. Each run stores its shard item and
 * parameter in ITEMS, so tests can see which shards ran with which values.
 */
package com.zennerix.newidea.elasticjob;

import com.zennerix.component.elasticjob.job.IShardingElasticJob;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.shardingsphere.elasticjob.api.ShardingContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 演示：两个分片的定时任务，记下收到的分片项与参数
 */
@Component
public class DemoShardingJob implements IShardingElasticJob {
    private static final Logger log = LoggerFactory.getLogger(DemoShardingJob.class);
    /**
     * A concurrent map, since shards may run on different threads and write at the same time.
     */
    static final Map<Integer, String> ITEMS = new ConcurrentHashMap<>();

    @Override
    public String cron() {
        // The cron has a leading seconds field: it fires at every even second.
        return "0/2 * * * * ?";
    }

    @Override
    public String description() {
        return "演示：两个分片";
    }

    @Override
    public int shardingTotalCount() {
        return 2;
    }

    @Override
    public String shardingItemParameters() {
        // Maps item 0 to a and item 1 to b; once both shards have run, ITEMS holds {0=a, 1=b}.
        return "0=a,1=b";
    }

    @Override
    public void execute(ShardingContext context) {
        ITEMS.put(context.getShardingItem(), context.getShardingParameter());
        log.debug("分片{}，参数{}", context.getShardingItem(), context.getShardingParameter());
    }
}

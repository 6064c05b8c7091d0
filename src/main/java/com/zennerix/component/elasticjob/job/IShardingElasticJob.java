/*
 * Adds a shard count and a per-shard parameter string, which scheduling passes to ElasticJob.
 */
package com.zennerix.component.elasticjob.job;

public interface IShardingElasticJob extends ISimplifyElasticJob {
    /**
     * 分片总数
     */
    int shardingTotalCount();

    /**
     * 分片参数，根据分片参数进行分割任务
     */
    String shardingItemParameters();
}

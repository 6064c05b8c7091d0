/*
 * Wires up the once-job component. It picks a memory or Redis implementation for the recent and
 * the long-term job repositories from the configured strategies. It puts both behind the primary
 * JobRepository router, then builds the dispatcher and the timer bootstrapper on top. The router
 * and the bootstrapper receive the same two repository beans, so saving and fetching work on the
 * same stores. The Redis template is obtained lazily through ObjectProvider, so it is needed only
 * when a strategy selects Redis. Any other strategy value, including null, fails startup with
 * IllegalArgumentException.
 */
package com.zennerix.component.oncejob.config;

import com.zennerix.component.oncejob.bootstrap.OnceJobTimerBootstrapper;
import com.zennerix.component.oncejob.dispatcher.OnceJobDispatcher;
import com.zennerix.component.oncejob.enums.RepositoryStrategy;
import com.zennerix.component.oncejob.storage.DefaultJobRepositoryImpl;
import com.zennerix.component.oncejob.storage.JobRepository;
import com.zennerix.component.oncejob.storage.LongTermJobRepository;
import com.zennerix.component.oncejob.storage.RecentJobRepository;
import com.zennerix.component.oncejob.storage.memory.MemoryLongTermJobRepositoryImpl;
import com.zennerix.component.oncejob.storage.memory.MemoryRecentJobRepositoryImpl;
import com.zennerix.component.oncejob.storage.redis.RedisLongTermJobRepositoryImpl;
import com.zennerix.component.oncejob.storage.redis.RedisRecentJobRepositoryImpl;
import com.zennerix.newidea.component.redis.DistributedLock;
import com.zennerix.newidea.component.redis.RedisHashMapAdapter;
import com.zennerix.newidea.component.redis.RedisZSetAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 一次性任务组件配置，按 component.once-job.*-job-repository 创建任务存储库
 *
 */
@Configuration
@EnableConfigurationProperties(ComponentOnceJobConfigurationProperties.class)
public class ComponentOnceJobConfiguration {

    private static final Logger log = LoggerFactory.getLogger(ComponentOnceJobConfiguration.class);

    @Bean
    public RecentJobRepository recentJobRepository(ComponentOnceJobConfigurationProperties properties, ObjectProvider<StringRedisTemplate> redisTemplate) {
        RepositoryStrategy strategy = properties.getRecentJobRepository();
        log.info("近期任务存储策略：{}", strategy);
        if (RepositoryStrategy.MEMORY == strategy) {
            return new MemoryRecentJobRepositoryImpl(properties);
        }
        if (RepositoryStrategy.REDIS == strategy) {
            // getObject fails if no StringRedisTemplate bean exists, so the Redis strategy needs
            // Redis to be configured.
            StringRedisTemplate template = redisTemplate.getObject();
            // The repository gets its own hash, lock and sorted-set adapters, all built on the one
            // shared template.
            return new RedisRecentJobRepositoryImpl(properties, new RedisHashMapAdapter(template), new DistributedLock(template), new RedisZSetAdapter(template));
        }
        throw new IllegalArgumentException("不支持的近期任务存储策略：" + strategy);
    }

    @Bean
    public LongTermJobRepository longTermJobRepository(ComponentOnceJobConfigurationProperties properties, ObjectProvider<StringRedisTemplate> redisTemplate) {
        RepositoryStrategy strategy = properties.getLongTermJobRepository();
        log.info("长期任务存储策略：{}", strategy);
        if (RepositoryStrategy.MEMORY == strategy) {
            return new MemoryLongTermJobRepositoryImpl(properties);
        }
        if (RepositoryStrategy.REDIS == strategy) {
            StringRedisTemplate template = redisTemplate.getObject();
            // The constructor order differs from the recent repository's: the hash adapter comes
            // before properties.
            return new RedisLongTermJobRepositoryImpl(new RedisHashMapAdapter(template), properties, new DistributedLock(template), new RedisZSetAdapter(template));
        }
        throw new IllegalArgumentException("不支持的长期任务存储策略：" + strategy);
    }

    @Bean
    @Primary
    public JobRepository jobRepository(ComponentOnceJobConfigurationProperties properties, RecentJobRepository recentJobRepository, LongTermJobRepository longTermJobRepository) {
        return new DefaultJobRepositoryImpl(properties, recentJobRepository, longTermJobRepository);
    }

    @Bean
    public OnceJobDispatcher onceJobDispatcher(JobRepository jobRepository) {
        // The dispatcher depends only on the router, so its saves and removals go through the
        // router's time-based routing.
        return new OnceJobDispatcher(jobRepository);
    }

    @Bean
    public OnceJobTimerBootstrapper onceJobTimerBootstrapper(ComponentOnceJobConfigurationProperties properties, RecentJobRepository recentJobRepository,
                                                             LongTermJobRepository longTermJobRepository, JobRepository jobRepository) {
        // The bootstrapper gets the two stores as well as the router, so scheduled fetches read
        // the same stores that the router writes to.
        return new OnceJobTimerBootstrapper(properties, recentJobRepository, longTermJobRepository, jobRepository);
    }
}

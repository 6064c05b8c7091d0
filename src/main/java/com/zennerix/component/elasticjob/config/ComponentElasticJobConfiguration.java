/*
 * Schedules every ISimplifyElasticJob bean in the Spring context with the ElasticJob registry
 * center once the application has started, unless the enableMock property is true. run first
 * checks all beans and fails startup on a null cron or a blank description. It schedules jobs only
 * after every check passes. Sharding jobs supply their own shard count and item parameters, and
 * all others run as one shard. The class is active only when elasticjob.reg-center.server-lists is
 * set.
 */
package com.zennerix.component.elasticjob.config;

import com.zennerix.component.elasticjob.job.IShardingElasticJob;
import com.zennerix.component.elasticjob.job.ISimplifyElasticJob;
import com.zennerix.newidea.component.tools.StringUtils;

import java.util.Map;

import org.apache.shardingsphere.elasticjob.api.JobConfiguration;
import org.apache.shardingsphere.elasticjob.lite.api.bootstrap.impl.ScheduleJobBootstrap;
import org.apache.shardingsphere.elasticjob.lite.spring.boot.job.ElasticJobLiteAutoConfiguration;
import org.apache.shardingsphere.elasticjob.reg.base.CoordinatorRegistryCenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

@AutoConfigureAfter(ElasticJobLiteAutoConfiguration.class)
@ConditionalOnProperty(prefix = "elasticjob.reg-center", name = "server-lists")
@EnableConfigurationProperties(ComponentElasticJobProperties.class)
public class ComponentElasticJobConfiguration implements ApplicationRunner, ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(ComponentElasticJobConfiguration.class);

    private ApplicationContext applicationContext;
    private CoordinatorRegistryCenter coordinatorRegistryCenter;
    private ComponentElasticJobProperties componentElasticJobProperties;

    public ComponentElasticJobConfiguration(ApplicationContext applicationContext,
                                            CoordinatorRegistryCenter coordinatorRegistryCenter,
                                            ComponentElasticJobProperties componentElasticJobProperties) {
        this.applicationContext = applicationContext;
        this.coordinatorRegistryCenter = coordinatorRegistryCenter;
        this.componentElasticJobProperties = componentElasticJobProperties;
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // Returns before any bean lookup, so no job is checked or scheduled.
        if (componentElasticJobProperties.isEnableMock()) {
            log.info("配置了[component.elasticjob.enableMock],不启动定时任务");
            return;
        }
        // The map is keyed by bean name, and its values are iterated twice below: once to check
        // and once to schedule.
        Map<String, ISimplifyElasticJob> definedJobMap = applicationContext.getBeansOfType(ISimplifyElasticJob.class);
        log.info("扫描到[{}]个定时任务", definedJobMap.size());

        for (ISimplifyElasticJob job : definedJobMap.values()) {

            // 检查Cron配置
            if (null == job.cron()) {
                // Only null is rejected here, so an empty or invalid cron string passes this
                // check.
                throw new IllegalArgumentException(job.getClass() + "未配置CRON表达式");
            }
            // 检查描述配置
            if (StringUtils.isBlank(job.description())) {
                throw new IllegalArgumentException(job.getClass() + " 未配置定时任务description描述");
            }
        }
        // 全部检查通过后再调度：拒绝启动时不留下已在运行的任务
        for (ISimplifyElasticJob job : definedJobMap.values()) {
            JobConfiguration.Builder builder;
            // The job name comes from jobName(), which by default is the bean class's simple name.
            if (job instanceof IShardingElasticJob) {
                IShardingElasticJob shardingElasticJob = (IShardingElasticJob) job;
                // 构建有分片信息的构造器
                builder = JobConfiguration.newBuilder(job.jobName(), shardingElasticJob.shardingTotalCount());
                // For example, a count of 3 with parameters 0=A,1=B,2=C gives shard 1 the
                // parameter B.
                builder.shardingItemParameters(shardingElasticJob.shardingItemParameters());
            } else {
                // 构建无分片信息的构造器
                builder = JobConfiguration.newBuilder(job.jobName(), 1);
            }
            // overwrite(true) makes this configuration replace any stored in the registry center
            // under the same job name at each startup, and failover(true) lets another instance
            // take over shards left unfinished by a failed one.
            JobConfiguration configuration = builder.cron(job.cron())
                    .overwrite(true)
                    .failover(true)
                    .description(job.description())
                    .build();

            ScheduleJobBootstrap bootstrap = new ScheduleJobBootstrap(coordinatorRegistryCenter,
                    job,
                    configuration);
            log.debug("创建定时任务：{}", job.jobName());
            // Registers the job and starts its cron trigger.
            bootstrap.schedule();
        }
    }

    /**
     * Spring calls this after construction, replacing the context supplied to the constructor.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}

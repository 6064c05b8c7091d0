/*
 * Builds the once-job repositories, dispatcher and bootstrapper by calling
 * ComponentOnceJobConfiguration's factory methods directly, with REDIS for both stores. They work
 * against database 15 on the host and port from RedisProperties. The test first checks that pushed
 * and cancelled jobs appear in, or vanish from, the expected Redis hashes. It then starts the
 * timer bootstrapper and waits for the near job to fire. The finally block empties database 15 and
 * closes the connection factory.
 */
package com.zennerix.newidea.oncejob;

import static com.zennerix.component.oncejob.enums.MissFireStrategy.NONE;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennerix.component.oncejob.bootstrap.OnceJobTimerBootstrapper;
import com.zennerix.component.oncejob.config.ComponentOnceJobConfiguration;
import com.zennerix.component.oncejob.config.ComponentOnceJobConfigurationProperties;
import com.zennerix.component.oncejob.constant.OnceJobRedisKey;
import com.zennerix.component.oncejob.dispatcher.OnceJobDispatcher;
import com.zennerix.component.oncejob.enums.RepositoryStrategy;
import com.zennerix.component.oncejob.storage.JobRepository;
import com.zennerix.component.oncejob.storage.LongTermJobRepository;
import com.zennerix.component.oncejob.storage.RecentJobRepository;
import com.zennerix.component.oncejob.utils.JobIdUtil;
import com.zennerix.newidea.BaseTestService;

import org.junit.Test;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 一次性任务，REDIS策略：按配置类的方式创建存储库、调度者与引导类，使用本机Redis中测试自己的库（15号，用后清空）
 */
public class OnceJobRedisTest extends BaseTestService {

    @Autowired
    private ComponentOnceJobConfigurationProperties contextProperties;

    @Autowired
    private RedisProperties redisProperties;

    @Autowired
    private ApplicationContext context;

    @Test
    public void storedInRedisRunsOnceCancelledNeverLongTermKept() throws Exception {
        RedisStandaloneConfiguration database = new RedisStandaloneConfiguration(redisProperties.getHost(), redisProperties.getPort());
        database.setDatabase(15);
        LettuceConnectionFactory factory = new LettuceConnectionFactory(database);
        // Outside a container nothing else initializes the Lettuce factory, so afterPropertiesSet
        // must run before the template first uses it.
        factory.afterPropertiesSet();
        // A bare bean factory holding only this template supplies the ObjectProvider the
        // configuration methods expect, without adding a second template to the application
        // context.
        DefaultListableBeanFactory beans = new DefaultListableBeanFactory();
        beans.registerSingleton("redis", new StringRedisTemplate(factory));
        try {
            run(beans.getBeanProvider(StringRedisTemplate.class));
        } finally {
            // Runs even when an assertion fails; flushDb empties only the selected database 15,
            // then destroy closes the connections.
            factory.getConnection().flushDb();
            factory.destroy();
        }
    }

    private void run(ObjectProvider<StringRedisTemplate> redis) throws Exception {
        // Fresh properties copy only the app name from the context, so the container's own
        // properties and beans stay unchanged.
        ComponentOnceJobConfigurationProperties p = new ComponentOnceJobConfigurationProperties();
        p.setAppName(contextProperties.getAppName());
        p.setRecentJobRepository(RepositoryStrategy.REDIS);
        p.setLongTermJobRepository(RepositoryStrategy.REDIS);
        ComponentOnceJobConfiguration c = new ComponentOnceJobConfiguration();
        // Built in dependency order: both stores first, then the JobRepository over them, then the
        // dispatcher over the repository.
        RecentJobRepository recent = c.recentJobRepository(p, redis);
        LongTermJobRepository longTerm = c.longTermJobRepository(p, redis);
        JobRepository repo = c.jobRepository(p, recent, longTerm);
        OnceJobDispatcher dispatcher = c.onceJobDispatcher(repo);
        // 下下个分片内执行的任务存入Redis近期库，由拉取线程加载
        int interval = p.getFetchIntervalMills();
        long now = System.currentTimeMillis();
        // Worked example with an interval of 1000 and now = 5 400: 5 400 / 1000 = 5, plus 2 is 7,
        // so fire = 7 300, in the slice after the next and 1.9 s ahead.
        long fire = (now / interval + 2) * interval + 300;
        String run = dispatcher.push(OnceJobProbe.def(fire - now, "r-run", NONE));
        String cancelled = dispatcher.push(OnceJobProbe.def(fire - now, "r-cancel", NONE));
        String far = dispatcher.push(OnceJobProbe.def(40 * 60_000L, "r-far", NONE));
        HashOperations<String, Object, Object> hash = redis.getObject().opsForHash();
        // The hash key combines the app name with fire / interval, which is 7 in the example
        // above; each job id is a field in it.
        String fragment = OnceJobRedisKey.JOB_FRAGMENT_KEY.copy().appendKey(p.getAppName()).appendKey(fire / interval).gen();
        assertTrue(hash.hasKey(fragment, run));
        dispatcher.cancel(cancelled);
        assertFalse(hash.hasKey(fragment, cancelled));
        // The far job's long-term hash is indexed by its fire time, read back from the id, divided
        // by the long-term fetch window.
        long index = JobIdUtil.getFireMills(far) / p.getFetchLongTermJobMills();
        assertTrue(hash.hasKey(OnceJobRedisKey.JOB_LONG_TERM_KEY.copy().appendKey(index).gen(), far));

        // Started by hand in the order a container would use: the context is set before run, which
        // is passed null for the application arguments.
        OnceJobTimerBootstrapper bootstrapper = c.onceJobTimerBootstrapper(p, recent, longTerm, repo);
        bootstrapper.setApplicationContext(context);
        bootstrapper.run(null);
        try {
            Thread.sleep(fire - System.currentTimeMillis() + 1500);
        } finally {
            // destroy sits in finally so the bootstrapper's timers stop even if the sleep is
            // interrupted.
            bootstrapper.destroy();
        }
        // The fire time computed above serves as the reference, again with one second of
        // tolerance.
        OnceJobProbe.assertRanOnce("r-run", fire);
        assertNull(OnceJobProbe.RUNS.get("r-cancel"));
        // removeJob returning true shows the far job was still in the Redis long-term store.
        assertTrue(repo.removeJob(far));
    }
}

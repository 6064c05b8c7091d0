/*
 * Checks the metrics component in a freshly started container. An info log line must raise the
 * log4j2 event counter tagged level=info, and every ThreadPoolTaskExecutor bean must have a
 * core-size gauge, tagged with its bean name, equal to its core pool size. A second test builds
 * the configuration by hand over a bare bean factory holding one pool. It calls
 * afterSingletonsInstantiated twice, so the enableThreadPool switch can be seen adding that gauge
 * to the global registry only when it is on.
 */
package com.zennerix.newidea.micrometer;

import static org.junit.Assert.*;

import com.zennerix.component.micrometer.config.ComponentMetricsConfiguration;
import com.zennerix.component.micrometer.config.ComponentMetricsProperties;
import com.zennerix.newidea.BaseTestService;
import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Metrics;
import java.util.Map;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

// 别的测试关闭容器后，下一个容器启动时 log4j2 重新初始化，缓存容器挂上的 appender 随之失效：这里用新建的容器
@DirtiesContext(classMode = DirtiesContext.ClassMode.BEFORE_CLASS)
public class ComponentMetricsTest extends BaseTestService {
    private static final Logger log = LoggerFactory.getLogger(ComponentMetricsTest.class);
    @Autowired
    private MeterRegistry registry;
    @Autowired
    private ApplicationContext context;

    @Test
    public void countsLogEventsAndWatchesTaskExecutors() {
        Counter info = registry.get("log4j2.event.count").tag("level", "info").counter();
        // Compares against the earlier count rather than a fixed value, since other logging in the
        // container is counted too.
        double before = info.count();
        log.info("counted");
        assertTrue(info.count() > before);
        Map<String, ThreadPoolTaskExecutor> pools = context.getBeansOfType(ThreadPoolTaskExecutor.class);
        assertFalse(pools.isEmpty());
        // Delta 0: each gauge must equal the pool's core size exactly.
        pools.forEach((name, pool) -> assertEquals(pool.getCorePoolSize(),
                registry.get("thread.pool.core.size").tag("pool.name", name).gauge().value(), 0));
    }

    @Test
    public void threadPoolMetricsFollowTheSwitch() {
        DefaultListableBeanFactory beanFactory = new DefaultListableBeanFactory();
        ThreadPoolTaskExecutor pool = new ThreadPoolTaskExecutor();
        pool.initialize();
        // The bean name is the value the pool.name tag must carry.
        beanFactory.registerSingleton("switchPool", pool);
        ComponentMetricsProperties properties = new ComponentMetricsProperties();
        ComponentMetricsConfiguration configuration = new ComponentMetricsConfiguration(properties, beanFactory);
        properties.setEnableThreadPool(false);
        // With the switch off, no gauge for switchPool may exist in the global registry.
        configuration.afterSingletonsInstantiated();
        assertNull(Metrics.globalRegistry.find("thread.pool.core.size").tag("pool.name", "switchPool").gauge());
        properties.setEnableThreadPool(true);
        // Same configuration called again with the switch on; now the gauge must be registered.
        configuration.afterSingletonsInstantiated();
        assertNotNull(Metrics.globalRegistry.find("thread.pool.core.size").tag("pool.name", "switchPool").gauge());
        // Shuts down the pool's threads, which this test started by calling initialize.
        pool.shutdown();
    }
}

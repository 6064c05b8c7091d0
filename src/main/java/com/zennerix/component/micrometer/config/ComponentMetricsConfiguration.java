/*
 * Wires Micrometer into two places. One bean counts log events by attaching an appender to the
 * root logger of the running Log4j2 context. Once every singleton exists, each
 * ThreadPoolTaskExecutor bean also gets metrics when the thread-pool setting is on. The appender
 * bean's close method runs when the context shuts down.
 */
package com.zennerix.component.micrometer.config;

import com.zennerix.component.micrometer.log4j2.InstrumentedAppender;
import com.zennerix.component.micrometer.utils.ThreadPoolMetrics;

import io.micrometer.core.instrument.MeterRegistry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 基础组件指标：把日志事件计数挂到 log4j2 的根 logger 上，并按配置为线程池增加指标
 */
@Configuration
@EnableConfigurationProperties(ComponentMetricsProperties.class)
public class ComponentMetricsConfiguration implements SmartInitializingSingleton {

    private static final Logger log = LoggerFactory.getLogger(ComponentMetricsConfiguration.class);

    private final ComponentMetricsProperties properties;
    private final ListableBeanFactory beanFactory;

    public ComponentMetricsConfiguration(ComponentMetricsProperties properties, ListableBeanFactory beanFactory) {
        this.properties = properties;
        this.beanFactory = beanFactory;
    }

    /**
     * 启动日志事件计数的 appender，挂到 log4j2 的根 logger 上；容器关闭时取下
     */
    @Bean(destroyMethod = "close")
    public InstrumentedAppender instrumentedAppender(MeterRegistry meterRegistry) {
        // 同一 JVM 中可有多个容器（如测试），名称各不相同，各自挂上
        InstrumentedAppender appender = new InstrumentedAppender("InstrumentedAppender-" + System.identityHashCode(meterRegistry),
                meterRegistry, null, null, true);
        // Started before it is attached, so it accepts events as soon as loggers refer to it.
        appender.start();
        // The cast holds only when log4j-core backs the Log4j2 API.
        LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
        // A null level and null filter let every event reaching the root logger through, including
        // events propagated from additive child loggers.
        loggerContext.getConfiguration().getRootLogger().addAppender(appender, null, null);
        // updateLoggers makes existing loggers pick up the changed configuration; without it they
        // may keep bypassing the new appender.
        loggerContext.updateLoggers();
        log.info("[c-micrometer] 已挂载日志事件指标 appender：{}", appender.getName());
        return appender;
    }

    /**
     * 所有单例创建后，为容器中的 ThreadPoolTaskExecutor 增加线程池指标
     */
    @Override
    public void afterSingletonsInstantiated() {
        // When disabled, the thread pools get no metrics.
        if (!properties.isEnableThreadPool()) {
            return;
        }
        // Only singleton executors are included, and allowEagerInit lets executors produced by
        // FactoryBeans be resolved. Each bean name and executor pair is passed to
        // ThreadPoolMetrics.add.
        beanFactory.getBeansOfType(ThreadPoolTaskExecutor.class, false, true).forEach(ThreadPoolMetrics::add);
    }
}

/*
 * Builds the asynchronous event bus and the fixed-size thread pool it dispatches on, with pool
 * settings bound from ComponentBusConfigurationProperties. The bus bean is also stored in the
 * static field ComponentEventBus.asyncEventBus, so code outside Spring injection can reach it. The
 * pool bean is created only when no bean named COMPONENT_ASYNC_EXECUTOR already exists. Its
 * rejection handler picks a standard JDK policy by the configured name. The class also imports a
 * bean definition registrar and scans the package of RemoteEvent for remote application events.
 */
package com.zennerix.component.bus.config;

import com.zennerix.component.bus.event.LogSubscriberExceptionHandler;
import com.zennerix.component.bus.event.RemoteEvent;
import com.zennerix.component.bus.guava.AsyncEventBus;
import com.zennerix.component.bus.guava.EventBus;
import com.zennerix.newidea.component.thread.NamedThreadFactory;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.bus.jackson.RemoteApplicationEventScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@EnableConfigurationProperties(ComponentBusConfigurationProperties.class)
@Import(EventBusImportBeanDefinitionRegistrar.class)
@RemoteApplicationEventScan(basePackageClasses = RemoteEvent.class)
public class ComponentBusConfiguration {

    private static final Logger log = LoggerFactory.getLogger(ComponentBusConfiguration.class);

    private ComponentBusConfigurationProperties properties;

    public static final String COMPONENT_ASYNC_EXECUTOR = "COMPONENT_ASYNC_EXECUTOR";

    /**
     * Keyed by simple class name, e.g. "CallerRunsPolicy", which is the form the
     * executorRejectHandlerPolicy property uses.
     */
    private Map<String, RejectedExecutionHandler> handlerMap;

    public ComponentBusConfiguration(ComponentBusConfigurationProperties properties) {
        this.properties = properties;
        handlerMap = Maps.newHashMap();
        handlerMap.put(ThreadPoolExecutor.CallerRunsPolicy.class.getSimpleName(), new ThreadPoolExecutor.CallerRunsPolicy());
        handlerMap.put(ThreadPoolExecutor.AbortPolicy.class.getSimpleName(), new ThreadPoolExecutor.AbortPolicy());
        handlerMap.put(ThreadPoolExecutor.DiscardPolicy.class.getSimpleName(), new ThreadPoolExecutor.DiscardPolicy());
        handlerMap.put(ThreadPoolExecutor.DiscardOldestPolicy.class.getSimpleName(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Both bean names resolve to this one instance, and the same instance is published statically.
     */
    @Bean(name = {"asyncEventBus", "eventBus"})
    public EventBus asyncEventBus(@Qualifier(COMPONENT_ASYNC_EXECUTOR) Executor executor) {
        AsyncEventBus asyncEventBus = new AsyncEventBus("component-async-event-bus", executor,
                new LogSubscriberExceptionHandler());
        ComponentEventBus.asyncEventBus = asyncEventBus;
        return asyncEventBus;
    }

    /**
     * 创建异步事件总线使用的固定大小线程池，核心线程数与最大线程数均为配置的核心线程数
     */
    @Bean(COMPONENT_ASYNC_EXECUTOR)
    @ConditionalOnMissingBean(name = ComponentBusConfiguration.COMPONENT_ASYNC_EXECUTOR)
    public Executor asyncEventBusExecutor() {
        LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>();
        // Core and maximum size are equal and the queue is unbounded, so the pool stays fixed-size
        // and running tasks queue instead of being rejected; the zero keep-alive never applies
        // because core threads do not time out.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(properties.getCorePoolSize(), properties.getCorePoolSize(), 0, TimeUnit.MILLISECONDS,
                blockingQueue, new NamedThreadFactory("component-async-event-bus"));
        log.info("初始化异步事件处理线程池，核心线程数：{}，最大线程数：{},拒绝策略：{}", properties.getCorePoolSize(), properties.getCorePoolSize(),properties.getExecutorRejectHandlerPolicy());
        executor.allowCoreThreadTimeOut(false);
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // Rejection while the pool is still running goes to the configured policy; once
                // shutdown has begun, the task runs on the submitting thread so it is not dropped.
                if (!executor.isTerminating() && !executor.isTerminated()) {
                    log.error("超出线程池处理能力,当前拒绝策略：{},当前线程执行器状态：{}", properties.getExecutorRejectHandlerPolicy(), executor.toString());
                    getHandler(properties.getExecutorRejectHandlerPolicy()).rejectedExecution(r, executor);
                } else {
                    log.info("线程终止，处理剩余任务，线程执行器状态：{}", executor.toString());
                    // CallerRunsPolicy 在线程池关闭后会丢弃任务，这里直接由调用线程执行
                    r.run();
                }
            }
        });
        // Guava wraps the pool so its threads do not keep the JVM alive and a shutdown hook waits
        // for queued tasks before exit.
        return MoreExecutors.getExitingExecutorService(executor);
    }

    private RejectedExecutionHandler getHandler(String policy) {
        // An unknown or null policy name falls back to AbortPolicy, e.g. "callerRuns" (wrong case)
        // makes rejected tasks throw RejectedExecutionException.
        return handlerMap.getOrDefault(policy, new ThreadPoolExecutor.AbortPolicy());
    }

}

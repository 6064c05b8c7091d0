/*
 * Replaces the Spring context's JVM shutdown hook with a thread that publishes a ShutdownEvent,
 * waits a configured number of seconds, and then closes the context. The constructor does the
 * registration. It removes the context's existing hook thread from the runtime, stores this thread
 * in the context's shutdownHook field by reflection, and adds it as a JVM hook. This way listeners
 * are notified before beans are destroyed.
 */
package com.zennerix.component.graceful.shutdown;

import com.zennerix.component.graceful.shutdown.config.ShutdownProperties;
import com.zennerix.component.graceful.shutdown.event.ShutdownEvent;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

/**
 * 用于停止spring容器的钩子
 *
 */
public class ShutdownHook extends Thread{

    private static final Logger log = LoggerFactory.getLogger(ShutdownHook.class);
    
    private ApplicationContext applicationContext;
    private ShutdownProperties shutdownProperties;

    public ShutdownHook(ApplicationContext applicationContext, ShutdownProperties shutdownProperties) {
        this.applicationContext = applicationContext;
        this.shutdownProperties = shutdownProperties;
        registerShutdownHook();
    }

    private void registerShutdownHook() {
        log.info("注册自定义 shutdown hook");
        
        try {
            // 将Spring shutdown hook改为自定义hook
            Field shutdownHook = ReflectionUtils.findField(AbstractApplicationContext.class, "shutdownHook");
            // If the field is not found, no Spring hook is removed, and this thread is still added
            // below.
            if (shutdownHook != null) {
                ReflectionUtils.makeAccessible(shutdownHook);
                // 移除 Spring 在 refresh 前已注册的 hook 线程，否则容器会与自定义事件同时关闭
                Thread springHook = (Thread) shutdownHook.get(applicationContext);
                if (springHook != null) {
                    Runtime.getRuntime().removeShutdownHook(springHook);
                }
                // A non-null field also keeps a later registerShutdownHook call on the context
                // from adding Spring's own thread.
                shutdownHook.set(applicationContext, this);
            }
        } catch (IllegalAccessException e) {
            log.error("自定义 shutdownHook 失败", e);
        }

        // 注册本jvm的钩子
        Runtime.getRuntime().addShutdownHook(this);
    }

    @Override
    public void run() {
        log.info("运行自定义 shutdown hook");
        // 发送自定义停机通知
        applicationContext.publishEvent(new ShutdownEvent(applicationContext));
        
        // The property is in seconds, so the default of 30 becomes a 30000 ms pause before close.
        try {
            // 睡眠x秒后再继续执行，此处具体配置取决于自定义事件的监听是同步还是异步，
            // 若同步执行，则此处无需等待，可设置为0
            Thread.sleep(shutdownProperties.getAfterCustomEventFinishWaitTimeSecond() * 1000L);
        } catch (InterruptedException e) {
            log.error("等待 自定义shutdown hook阻塞被中断");
            // This restores the interrupt flag, and the context is still closed afterwards.
            Thread.currentThread().interrupt();
        }
        
        // If the context is not configurable, the assertion throws and close is skipped.
        log.info("运行spring shutdown hook");
        // 发送spring容器停止
        Assert.isInstanceOf(ConfigurableApplicationContext.class, applicationContext);
        ((ConfigurableApplicationContext) applicationContext).close(); 
    }
}

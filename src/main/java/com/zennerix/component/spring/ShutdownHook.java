/*
 * Replaces Spring's JVM shutdown hook for a context with this thread, so that a ShutdownEvent is
 * published before the context is closed. The constructor stores the context, writes itself into
 * the context's private shutdownHook field by reflection, and then registers itself with the JVM
 * runtime. When the JVM exits, run publishes the event and then calls close.
 */
package com.zennerix.component.spring;

import com.zennerix.component.spring.event.ShutdownEvent;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

public class ShutdownHook extends Thread {

    private final static Logger log = LoggerFactory.getLogger(ShutdownHook.class);

    private ApplicationContext applicationContext;

    public ShutdownHook(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        registerShutdownHook();
    }

    /**
     * 将自己注册成 shutdown hook，取代原来的
     */
    private void registerShutdownHook() {
        log.info("注册自定义 shutdown hook");
        try {
            // With this field already set, Spring's own registerShutdownHook finds it non-null and
            // adds no second hook.
            Field shutdownHook = ReflectionUtils.findField(AbstractApplicationContext.class, "shutdownHook");
            ReflectionUtils.makeAccessible(shutdownHook);
            shutdownHook.set(applicationContext, this);
        } catch (IllegalAccessException e) {
            log.error("自定义 shutdownHook 失败", e);
        }
        Runtime.getRuntime().addShutdownHook(this);
    }

    @Override
    public void run() {
        log.info("运行自定义 shutdown hook");
        // spring事件
        applicationContext.publishEvent(new ShutdownEvent(applicationContext));
        // 运行spring自己的 shutdown hook，即 doClose()
        log.info("运行spring shutdown hook");
        // Throws IllegalArgumentException if the context cannot be closed; the event has already
        // been published by then.
        Assert.isInstanceOf(ConfigurableApplicationContext.class, applicationContext);
        ((ConfigurableApplicationContext) applicationContext).close();
    }
}

/*
 * Builds a context with GracefulShutdownConfiguration and a one-second post-event wait, and
 * registers Spring's own hook before refresh. After refresh, the Spring hook must no longer be
 * registered with the runtime, and the component's ShutdownHook must be. Running that hook must
 * publish one ShutdownEvent while the context is still active, wait at least a second, and then
 * close the context.
 */
package com.zennerix.component.graceful.shutdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennerix.component.graceful.shutdown.config.GracefulShutdownConfiguration;
import com.zennerix.component.graceful.shutdown.event.ShutdownEvent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.springframework.boot.test.util.TestPropertyValues;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.util.ReflectionUtils;

/**
 * 优雅停机：取代 Spring 已注册的 hook，先发布 ShutdownEvent，等待后再关闭容器
 */
public class ShutdownHookTest {

    @Test
    public void replacesSpringHookThenPublishesEventWaitsAndCloses() throws Exception {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.register(GracefulShutdownConfiguration.class);
        // One second keeps the test short but is still measurable by the timing assertion below.
        TestPropertyValues.of("component.grace.spring.after-custom-event-finish-wait-time-second=1").applyTo(context);
        List<Boolean> activeOnEvent = new CopyOnWriteArrayList<>();
        context.addApplicationListener((ApplicationListener<ApplicationEvent>) event -> {
            if (event instanceof ShutdownEvent) {
                activeOnEvent.add(context.isActive());
            }
        });
        // 与 Spring Boot 2.4 相同：refresh 之前注册容器自己的 hook
        context.registerShutdownHook();
        // AbstractApplicationContext keeps its hook thread in a private field. Reading it
        // reflectively lets the test ask the runtime about that exact thread.
        Field field = ReflectionUtils.findField(AbstractApplicationContext.class, "shutdownHook");
        ReflectionUtils.makeAccessible(field);
        // Captured before refresh, when the configuration has not yet acted on it.
        Thread springHook = (Thread) field.get(context);
        context.refresh();

        ShutdownHook hook = context.getBean(ShutdownHook.class);
        // removeShutdownHook returns false when the thread is not registered, which shows the hook
        // was already removed during refresh.
        assertFalse("Spring 的 hook 应已移除", Runtime.getRuntime().removeShutdownHook(springHook));
        // Removing the component's hook proves it was registered, and also keeps it from running
        // again when the JVM exits.
        assertTrue(Runtime.getRuntime().removeShutdownHook(hook));

        long start = System.currentTimeMillis();
        // Runs on the test thread, so the event, the wait and the close have all finished when run
        // returns.
        hook.run();
        assertEquals(1, activeOnEvent.size());
        assertTrue("事件发布时容器仍在运行", activeOnEvent.get(0));
        // At least 1000 ms must have passed, matching the configured wait.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertFalse(context.isActive());
    }
}

/*
 * Wraps one target method for one bus and invokes it reflectively on the bus executor each time
 * dispatchEvent is called. EventBus creates these in register and keeps them in per-type sets,
 * which rely on equals and hashCode to skip duplicates.
 */
package com.zennerix.component.bus.guava;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 订阅者：某个对象上订阅某一事件类型的方法，在事件总线的执行器上调用；
 * 没有 {@link AllowConcurrentEvents} 的方法同一时刻只由一个线程调用
 */
@ElementTypesAreNonnullByDefault
class Subscriber {

    private final EventBus bus;

    private final Object target;

    private final Method method;

    private final boolean concurrent;

    Subscriber(EventBus bus, Object target, Method method) {
        this.bus = bus;
        this.target = target;
        this.method = method;
        // Resolved once here, so each dispatch only tests a boolean.
        this.concurrent = AnnotationUtils.findAnnotation(method, AllowConcurrentEvents.class) != null;
        // Lets private or package-private subscriber methods be called through invoke.
        ReflectionUtils.makeAccessible(method);
    }

    /**
     * 在执行器上把事件交给订阅方法，异常交给事件总线的异常处理器
     */
    void dispatchEvent(Object event) {
        bus.executor().execute(() -> {
            try {
                if (concurrent) {
                    method.invoke(target, event);
                } else {
                    // Locks this Subscriber, so calls to one method on one target are serialized
                    // while other subscribers still run in parallel.
                    synchronized (this) {
                        method.invoke(target, event);
                    }
                }
            } catch (InvocationTargetException e) {
                // The unwrapped cause, the exception the subscriber itself threw, is what the
                // handler receives.
                bus.handleSubscriberException(e.getCause(), new SubscriberExceptionContext(bus, event, target, method));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("订阅方法无法访问：" + method, e);
            }
        });
    }

    @Override
    public boolean equals(Object obj) {
        // Targets are compared by identity, not equals, so two distinct but equal objects each
        // keep their own subscriptions.
        return obj instanceof Subscriber && ((Subscriber) obj).target == target && ((Subscriber) obj).method.equals(method);
    }

    @Override
    public int hashCode() {
        // Uses the target's identity hash to stay consistent with the identity comparison in
        // equals.
        return (31 + method.hashCode()) * 31 + System.identityHashCode(target);
    }
}

/*
 * Routes posted events to subscriber methods by event type. register scans an object for annotated
 * one-argument methods and, for IEventBusSubscriber implementations, resolves subscribe from the
 * first generic type. Each is stored as a Subscriber in a concurrent map keyed by event type. post
 * walks the event's class, superclasses and interfaces and hands the event to every subscriber
 * found. Each Subscriber runs on this bus's executor and reports failures back through
 * handleSubscriberException.
 */
package com.zennerix.component.bus.guava;

import com.zennerix.component.bus.annotations.EventBusSubscriber;
import com.zennerix.component.bus.event.IEventBusSubscriber;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 事件总线（guava 事件总线的本产品版本）：注册对象上带 {@link Subscribe} 或 {@link EventBusSubscriber} 的方法，
 * 以及 {@link IEventBusSubscriber} 的 subscribe 方法（事件类型取其泛型）；
 * 发布的事件交给订阅该事件类型及其父类型、接口的全部订阅者
 */
@ElementTypesAreNonnullByDefault
public class EventBus {

    private static final Logger log = LoggerFactory.getLogger(EventBus.class);

    private final String identifier;

    private final Executor executor;

    private final SubscriberExceptionHandler exceptionHandler;

    /**
     * 事件类型 -> 订阅者
     */
    private final ConcurrentMap<Class<?>, Set<Subscriber>> subscribers = new ConcurrentHashMap<>();

    /**
     * Package-private, so code outside the package builds buses through AsyncEventBus.
     */
    EventBus(String identifier, Executor executor, SubscriberExceptionHandler exceptionHandler) {
        this.identifier = identifier;
        this.executor = executor;
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * 注册对象的全部订阅方法
     *
     * @param object 订阅者对象
     */
    public void register(Object object) {
        Class<?> clazz = object.getClass();
        // 子类（含代理类）覆盖的方法只取一次，注解可在被覆盖的方法上
        for (Method method : ReflectionUtils.getUniqueDeclaredMethods(clazz, m -> !m.isBridge() && !m.isSynthetic())) {
            // findAnnotation also searches superclass and interface methods, so an annotation on
            // an overridden declaration still counts.
            if (AnnotationUtils.findAnnotation(method, Subscribe.class) != null
                    || AnnotationUtils.findAnnotation(method, EventBusSubscriber.class) != null) {
                // A wrong parameter count fails when register is called, not later on each post.
                if (method.getParameterCount() != 1) {
                    throw new IllegalArgumentException("订阅方法必须只有一个参数：" + method);
                }
                // The declared parameter type is the map key; post also reaches this subscriber
                // for subtypes of it.
                add(method.getParameterTypes()[0], new Subscriber(this, object, method));
            }
        }

        // This check runs after the annotated methods, so an object can be registered through both
        // paths.
        if (object instanceof IEventBusSubscriber) {
            // The generic type is resolved on the runtime class. A null result logs and returns,
            // but any annotated methods added above stay registered.
            Class<?> eventType = com.zennerix.newidea.component.tools.ReflectionUtils.getFirstGenericType(clazz);
            if (null == eventType) {
                log.error("[{}]没有指定泛型，无法订阅事件", clazz.getName());
                return;
            }
            // Prefers a subscribe overload whose parameter is exactly the generic type. Failing
            // that, it uses the interface method taking Object, which Method.invoke still
            // dispatches virtually to the implementation.
            Method method = ReflectionUtils.findMethod(clazz, "subscribe", eventType);
            add(eventType, new Subscriber(this, object,
                    method != null ? method : ReflectionUtils.findMethod(IEventBusSubscriber.class, "subscribe", Object.class)));
        }
    }

    private void add(Class<?> eventType, Subscriber subscriber) {
        // computeIfAbsent creates each type's set atomically. CopyOnWriteArraySet lets post
        // iterate while another thread registers, and its equals check drops a second registration
        // of the same target and method.
        subscribers.computeIfAbsent(eventType, k -> new CopyOnWriteArraySet<>()).add(subscriber);
    }

    /**
     * 发布事件到全部订阅者
     *
     * @param event 事件
     */
    public void post(Object event) {
        boolean dispatched = false;
        // rawTypes covers the class, every superclass and every interface. For example, posting an
        // ArrayList reaches subscribers keyed by ArrayList, AbstractList, List, Collection or
        // Object, among others.
        for (Class<?> eventType : TypeToken.of(event.getClass()).getTypes().rawTypes()) {
            Set<Subscriber> eventSubscribers = subscribers.get(eventType);
            if (eventSubscribers != null) {
                for (Subscriber subscriber : eventSubscribers) {
                    // dispatchEvent only submits the call to the executor. With an asynchronous
                    // executor, post returns before subscribers run, and subscriber exceptions go
                    // to the handler instead of the poster.
                    subscriber.dispatchEvent(event);
                    dispatched = true;
                }
            }
        }
        // Stays false only when no type in the hierarchy has any subscriber.
        if (!dispatched) {
            log.debug("[{}]事件[{}]没有订阅者", identifier, event.getClass().getName());
        }
    }

    public final String identifier() {
        return identifier;
    }

    /**
     * Package-private so Subscriber can submit its invocations here.
     */
    final Executor executor() {
        return executor;
    }

    /**
     * 订阅者异常交给异常处理器，处理器本身的异常只记录日志
     */
    void handleSubscriberException(Throwable e, SubscriberExceptionContext context) {
        try {
            // This runs inside the executor task, so without the catch, a throwing handler would
            // escape into the executor's thread.
            exceptionHandler.handleException(e, context);
        } catch (Throwable e2) {
            log.error("[{}]处理订阅者异常时出错：{}", identifier, e2.getMessage(), e2);
        }
    }
}

/*
 * Bundles the bus, event, subscriber and method handed to a SubscriberExceptionHandler; Lombok
 * generates the constructor over the final fields and the getters.
 */
package com.zennerix.component.bus.guava;

import java.lang.reflect.Method;

import lombok.Data;

/**
 * 订阅者抛出异常时的上下文：所在事件总线、事件、订阅者及其订阅方法
 */
@Data
@ElementTypesAreNonnullByDefault
public class SubscriberExceptionContext {

    private final EventBus eventBus;

    private final Object event;

    private final Object subscriber;

    private final Method subscriberMethod;
}

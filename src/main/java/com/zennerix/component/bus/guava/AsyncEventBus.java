/*
 * Makes the package-private EventBus constructor public, so callers can build a bus over a chosen
 * executor and exception handler.
 */
package com.zennerix.component.bus.guava;

import java.util.concurrent.Executor;

/**
 * 异步事件总线：订阅者在给定的执行器上处理事件
 */
@ElementTypesAreNonnullByDefault
public class AsyncEventBus extends EventBus {

    public AsyncEventBus(String identifier, Executor executor, SubscriberExceptionHandler subscriberExceptionHandler) {
        super(identifier, executor, subscriberExceptionHandler);
    }
}

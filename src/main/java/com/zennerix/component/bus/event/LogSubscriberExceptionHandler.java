/*
 * Handles exceptions thrown by event-bus subscribers by writing them to the error log.
 */
package com.zennerix.component.bus.event;

import com.zennerix.component.bus.guava.SubscriberExceptionContext;
import com.zennerix.component.bus.guava.SubscriberExceptionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 订阅者异常处理：记录错误日志
 */
public class LogSubscriberExceptionHandler implements SubscriberExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(LogSubscriberExceptionHandler.class);

    @Override
    public void handleException(Throwable exception, SubscriberExceptionContext context) {
        // The exception comes after the three placeholder arguments, so SLF4J logs its stack
        // trace; the bus identifier prefix tells buses apart.
        log.error("[{}]订阅者处理事件异常，订阅方法：{}，事件：{}", context.getEventBus().identifier(),
                context.getSubscriberMethod(), context.getEvent(), exception);
    }
}

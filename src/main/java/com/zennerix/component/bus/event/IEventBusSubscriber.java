package com.zennerix.component.bus.event;

/**
 * T is the event type that each subscribe call receives.
 */
public interface IEventBusSubscriber<T> {

    /**
     * 订阅方法
     *
     * @param event 入参
     */
    void subscribe(T event);
}

/*
 * Holds the asynchronous event bus in a static volatile field, so code outside Spring can reach it
 * through eventBus().
 */
package com.zennerix.component.bus.config;

import com.zennerix.component.bus.guava.EventBus;

/**
 * 组件事件总线入口：{@link ComponentBusConfiguration} 创建的异步事件总线
 */
public final class ComponentEventBus {

    /**
     * 异步事件总线，由 {@link ComponentBusConfiguration} 创建时设置
     */
    static volatile EventBus asyncEventBus;

    private ComponentEventBus() {
    }

    /**
     * Returns null until the field has been assigned, because it has no initializer.
     */
    public static EventBus eventBus() {
        return asyncEventBus;
    }
}

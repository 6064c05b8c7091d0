package com.zennerix.component.bus.subscriber;

/**
 * <p>Title:远程事件订阅者</p>
 *
 *
 */
public interface IRemoteSubscriber<T> {
    /**
     * 数据订阅后处理
     *
     * @param eventValue 传递值
     */
    void consume(T eventValue);
}

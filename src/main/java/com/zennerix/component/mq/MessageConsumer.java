package com.zennerix.component.mq;

/**
 * 对mq服务器的监听接口
 * <p>
 * 实现此接口的监听可以监听指定的队列
 *
 * @param <T> 监听数据的泛型
 **/
public interface MessageConsumer<T> {

    /**
     * 唯一标志，唯一确认消息发送的队列
     *
     * @return 返回当前想要监听的队列的唯一标志
     */
    String uniqueMark();

    /**
     * 数据的消费方法，当前监听到数据时将执行此方法
     *
     * @param message 监听的消息
     * @return 当前执行的结果，支持自定义返回结果，可以方便的做一些统一的处理工作
     */
    T consumer(T message);

}

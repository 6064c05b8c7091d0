package com.zennerix.component.mq;

/**
 * mq消息发送接口
 *
 * @param <T> 发送消息的泛型
 **/
public interface MessageSender<T> {

    /**
     * uniqueMark names the target queue, the same mark a MessageConsumer returns.
     */
    void send(String uniqueMark, T message);

}

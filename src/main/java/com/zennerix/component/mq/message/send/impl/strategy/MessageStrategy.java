/*
 * Per-broker send base; getType reports the broker kind a subclass handles.
 */
package com.zennerix.component.mq.message.send.impl.strategy;

import org.springframework.stereotype.Component;

/**
 * 消息发送策略抽象类
 *
 **/
@Component
public abstract class MessageStrategy<T> {

    public abstract void sendMessage(String uniqueMark, T message);

    public abstract String getType();
}

/*
 * Declares package-private, argument-free hooks for plain, delayed and broadcast sends, so only
 * subclasses in this package can implement them.
 */
package com.zennerix.component.mq.message.send;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送消息的模版抽象类
 *
 **/
public abstract class AbstractSendTemplate {

    private static final Logger log = LoggerFactory.getLogger(AbstractSendTemplate.class);

    // 发送消息
    abstract void sendMessage();

    // 发送延时消息
    abstract void sendDelayMessage();

    // 广播消息
    abstract void sendBroadcast();
}

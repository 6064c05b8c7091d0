/*
 * Picks a send strategy for each message by matching the requested type against the getType of
 * every injected MessageStrategy bean, then delegates to it.
 */
package com.zennerix.component.mq.message.send.impl.strategy;

import com.zennerix.newidea.component.tools.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 消息发送策略的上下文：按配置的mq类型选择发送策略
 *
 **/
@Component
public class MessageContextProcess<T> {

    private static final Logger log = LoggerFactory.getLogger(MessageContextProcess.class);

    private final List<MessageStrategy<T>> messageStrategies;

    public MessageContextProcess(List<MessageStrategy<T>> messageStrategies) {
        this.messageStrategies = messageStrategies;
    }

    /**
     * 以类型为type的策略发送消息
     *
     * @param type       mq的类型
     * @param uniqueMark 唯一标志
     * @param message    消息内容
     */
    public void sendMessage(String type, String uniqueMark, T message) {
        for (MessageStrategy<T> strategy : messageStrategies) {
            // The first strategy in list order with a matching type wins; later strategies of the
            // same type are never used.
            if (StringUtils.equals(strategy.getType(), type)) {
                strategy.sendMessage(uniqueMark, message);
                return;
            }
        }
        log.error("没有类型为[{}]的消息发送策略，[{}]的消息未发送", type, uniqueMark);
        // An unmatched type is both logged and thrown, so the caller cannot mistake the message
        // for sent.
        throw new IllegalArgumentException("没有类型为[" + type + "]的消息发送策略");
    }
}

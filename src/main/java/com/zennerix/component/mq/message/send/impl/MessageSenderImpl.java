/*
 * Sends a message by forwarding the configured message type string, the queue mark and the payload
 * to MessageContextProcess.
 */
package com.zennerix.component.mq.message.send.impl;

import com.zennerix.component.mq.MessageSender;
import com.zennerix.component.mq.config.MessageConfigurationProperties;
import com.zennerix.component.mq.message.send.impl.strategy.MessageContextProcess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageSenderImpl<T> implements MessageSender<T> {

    private static final Logger log = LoggerFactory.getLogger(MessageSenderImpl.class);

    @Autowired
    private MessageConfigurationProperties configurationProperties;
    @Autowired
    private MessageContextProcess<T> messageContextProcess;
    @Override
    public void send(String uniqueMark, T message) {
        // The type is read from the properties on every call, and it is RABBIT_MQ's name when no
        // message type is configured.
        messageContextProcess.sendMessage(configurationProperties.getMessageType(), uniqueMark, message);
    }
}

/*
 * Publishes messages to RabbitMQ through RabbitTemplate after serializing them to JSON. It reports
 * RABBIT_MQ as its type so the strategy context can select it.
 */
package com.zennerix.component.mq.message.send.impl.strategy;

import com.zennerix.component.mq.enums.MessageTypeEnum;
import com.zennerix.newidea.component.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.stereotype.Component;

/**
 * rabbitmq的消息发送策略：消息以JSON发往"唯一标志-exchange"，路由key为"唯一标志-routing"
 *
 **/
@Component
public class RabbitMqMessageStrategy<T> extends MessageStrategy<T> {

    private static final Logger log = LoggerFactory.getLogger(RabbitMqMessageStrategy.class);

    private final RabbitTemplate rabbitTemplate;

    public RabbitMqMessageStrategy(RabbitTemplate rabbitTemplate) {
        this.rabbitTemplate = rabbitTemplate;
    }

    @Override
    public void sendMessage(String uniqueMark, T message) {
        String json = JSON.toJSONString(message);
        log.debug("向[{}]发送消息: {}", uniqueMark, json);
        // The JSON string goes to the template's message converter as the body. For example,
        // uniqueMark order is sent to exchange order-exchange with routing key order-routing.
        rabbitTemplate.convertAndSend(uniqueMark + "-exchange", uniqueMark + "-routing", json);
    }

    @Override
    public String getType() {
        // Must equal the string callers pass as type to MessageContextProcess.
        return MessageTypeEnum.RABBIT_MQ.name();
    }
}

/*
 * Receives deliveries on a RabbitMQ channel, decodes each body as JSON into messageClass and
 * passes the object to the MessageConsumer; exchange appears only in log messages.
 */
package com.zennerix.component.mq.message.listener.rabbit;

import com.zennerix.component.mq.MessageConsumer;
import com.zennerix.newidea.component.JSON;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * rabbitmq的消息消费者：把收到的JSON消息转为订阅者的泛型类型，再交给订阅者消费
 *
 * @param <T> 订阅数据的泛型
 **/
public class ConcreteRabbitConsumer<T> extends DefaultConsumer {

    private static final Logger log = LoggerFactory.getLogger(ConcreteRabbitConsumer.class);

    private final MessageConsumer<T> messageConsumer;

    private final Class<T> messageClass;

    private final String exchange;

    public ConcreteRabbitConsumer(Channel channel,
                                  MessageConsumer<T> messageConsumer,
                                  Class<T> messageClass,
                                  String exchange) {
        // DefaultConsumer keeps the channel and exposes it through getChannel().
        super(channel);
        this.messageConsumer = messageConsumer;
        this.messageClass = messageClass;
        this.exchange = exchange;
    }

    @Override
    public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
        // Always decoded as UTF-8, whatever content encoding the properties carry.
        String json = new String(body, StandardCharsets.UTF_8);
        log.debug("交换机[{}]收到消息: {}", exchange, json);
        try {
            // A JSON parse failure and a consumer failure both land in the catch below when they
            // are RuntimeExceptions.
            messageConsumer.consumer(JSON.parseObject(json, messageClass));
        } catch (RuntimeException e) {
            // 不让异常关闭通道，后续消息照常消费
            log.error("交换机[{}]的消息消费失败: {}", exchange, json, e);
        }
    }
}

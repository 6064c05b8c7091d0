/*
 * At startup, finds every MessageConsumer bean and gives each its own RabbitMQ queue that feeds a
 * ConcreteRabbitConsumer. For each bean, run resolves the first generic type (the class messages
 * are turned into) and calls uniqueMark reflectively to get the queue name. setQueueChannel then
 * derives the exchange and routing key from that name, declares both with the shared configuration
 * properties, binds them and starts consuming. A bean with no generic type, a null mark or a
 * failed declaration is logged and skipped, and the remaining beans are still processed.
 */
package com.zennerix.component.mq.listener.rabbit;

import com.zennerix.component.mq.conditionals.MessageConditionalOnProperty;
import com.zennerix.component.mq.config.RabbitConfigurationProperties;
import com.zennerix.component.mq.consumer.MessageConsumer;
import com.zennerix.component.mq.enums.MessageTypeEnum;
import com.zennerix.component.mq.message.listener.rabbit.ConcreteRabbitConsumer;
import com.zennerix.newidea.component.tools.ReflectionUtils;
import com.rabbitmq.client.Channel;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.connection.Connection;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.connection.RabbitUtils;
import org.springframework.beans.BeansException;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 消息队列消费自动装配
 * @title 消息队列消费自动装配
 */
@Component
@MessageConditionalOnProperty(type = MessageTypeEnum.RABBIT_MQ)
public class RabbitMqEventListener implements ApplicationRunner, ApplicationContextAware {

	private static final Logger log = LoggerFactory.getLogger(RabbitMqEventListener.class);

    private final ConnectionFactory connectionFactory;
    private final RabbitConfigurationProperties configurationProperties;
    /**
     * Not final because it is set by the constructor and again by setApplicationContext.
     */
    private ApplicationContext applicationContext;


    @SuppressWarnings("rawtypes")
    @Override
    public void run(ApplicationArguments args) {
        // Raw MessageConsumer is used because beans of any message type are collected, keyed by
        // bean name.
        Map<String, MessageConsumer> subscriberMap = applicationContext.getBeansOfType(MessageConsumer.class);
        for (MessageConsumer subscriber : subscriberMap.values()) {
           final Class subscriberValueClass = ReflectionUtils.getFirstGenericType(subscriber.getClass());
            // Without a resolved type the consumer could not convert incoming messages, so this
            // bean is skipped.
            if (null == subscriberValueClass) {
                log.error("声明的[{}]没有指定泛型，无法匹配订阅数据", subscriber.getClass().getSimpleName());
                continue;
            }
			try {
				// getMethod finds only public methods, including ones inherited from the
				// interface.
				Method method = subscriber.getClass().getMethod("uniqueMark");
				Object uniqueMark = method.invoke(subscriber);
				if(Objects.isNull(uniqueMark)) {
					log.error("声明的[{}]===========没有指定泛型，无法匹配订阅数据", subscriber);
					continue;
				}
				// The mark becomes the queue name; the reflective call's checked exceptions are
				// caught below, so one bad bean does not stop the loop.
				setQueueChannel((String) uniqueMark, subscriber, subscriberValueClass);
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
				log.error("声明的[{}]获取唯一标志失败", subscriber.getClass().getSimpleName(), e);
			}

        }
    }

    /**
     * 为队列声明交换机并绑定，注册消费者
     */
    @SuppressWarnings("rawtypes")
	private void setQueueChannel(String queue, MessageConsumer subscriber, Class<?> messageClass) {
        Connection connection = connectionFactory.createConnection();
        Channel channel = connection.createChannel(false);
        // Names derive from the queue, e.g. mark "order" gives exchange "order-exchange" and
        // routing key "order-routing".
        String exchange = queue + "-exchange";
        String routingKey = queue + "-routing";
        try {
            channel.exchangeDeclare(exchange, configurationProperties.getType(),configurationProperties.getDurable(),configurationProperties.getAutoDelete(),configurationProperties.getArguments());
            // The queue reuses the exchange's durable, autoDelete and arguments settings.
            channel.queueDeclare(queue,configurationProperties.getDurable(),configurationProperties.getExclusive(),configurationProperties.getAutoDelete(),configurationProperties.getArguments());
            channel.queueBind(queue,exchange,routingKey);
            // autoAck is true, so the broker counts each message as handled once it is delivered
            // to the consumer.
            channel.basicConsume(queue, true, new ConcreteRabbitConsumer<>(channel, subscriber, messageClass, exchange));
        } catch (IOException e) {
            // Only this queue's channel is closed; the error is logged, not rethrown, so startup
            // continues.
            RabbitUtils.closeChannel(channel);
            log.error("队列[{}]的声明、绑定或订阅失败", queue, e);
        }
    }

   

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public RabbitMqEventListener(ConnectionFactory connectionFactory, RabbitConfigurationProperties configurationProperties, ApplicationContext applicationContext) {
        this.connectionFactory = connectionFactory;
        this.configurationProperties = configurationProperties;
        this.applicationContext = applicationContext;
    }
}

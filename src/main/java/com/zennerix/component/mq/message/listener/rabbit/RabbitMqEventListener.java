/*
 * At application startup, finds every MessageConsumer bean in the context and resolves its first
 * generic type argument and its queue mark. For each consumer where both are present, it opens its
 * own RabbitMQ channel and declares an exchange and a queue named after the mark. It then binds
 * them and starts consuming, handing each delivery to a ConcreteRabbitConsumer built from the
 * channel, the subscriber, the payload class and the exchange name. Durability, auto-delete,
 * exclusivity, exchange type and extra arguments all come from the shared
 * RabbitConfigurationProperties. The component is only registered when the conditional annotation
 * admits RABBIT_MQ.
 */
package com.zennerix.component.mq.message.listener.rabbit;

import com.zennerix.component.mq.MessageConsumer;
import com.zennerix.component.mq.conditionals.MessageConditionalOnProperty;
import com.zennerix.component.mq.config.RabbitConfigurationProperties;
import com.zennerix.component.mq.enums.MessageTypeEnum;
import com.zennerix.newidea.component.tools.ReflectionUtils;
import com.zennerix.newidea.component.tools.StringUtils;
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
 * rabbitmq的监控发现类
 *
 **/
@Component
// 指定只有AMQP平台实现的方式使能注解
@MessageConditionalOnProperty(type = MessageTypeEnum.RABBIT_MQ)
public class RabbitMqEventListener implements ApplicationRunner, ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(RabbitMqEventListener.class);

    /**
     * Source of the connection that each consumer's channel is opened on.
     */
    private final ConnectionFactory connectionFactory;

    /**
     * Settings read for both the exchange and the queue declaration, so durable, autoDelete and
     * arguments apply to both alike.
     */
    private final RabbitConfigurationProperties configurationProperties;

    private ApplicationContext applicationContext;

    /**
     * 对mq进行监听
     */
    @Override
    public void run(ApplicationArguments args) {
        // 取出所有的订阅实现类
        Map<String, MessageConsumer> subscriberMap =
                applicationContext.getBeansOfType(MessageConsumer.class);

        // Each consumer is handled on its own; a skipped or failed one is logged and the loop
        // moves on to the next.
        for (MessageConsumer subscriber : subscriberMap.values()) {
            // 获取对应的实现方法的泛型
            Class subscriberValueClass = ReflectionUtils.getFirstGenericType(subscriber.getClass());

            // Without a resolved payload class no ConcreteRabbitConsumer can be built, so the bean
            // is skipped.
            if (null == subscriberValueClass) {
                log.error("声明的[{}]没有指定泛型，无法匹配订阅数据", subscriber.getClass().getSimpleName());
                continue;
            }
            try {
                // 获取实现类中的获取唯一标志的方法
                Method method = subscriber.getClass().getMethod("uniqueMark");
                // The mark is read by reflection on the public interface method, so its checked
                // reflection exceptions are caught below.
                Object uniqueMark = method.invoke(subscriber);
                // A null or blank mark would give an unnamed queue, so no channel is opened for
                // it.
                if (Objects.isNull(uniqueMark) || StringUtils.isBlank((String) uniqueMark)) {
                    log.error("声明的[{}]没有指定泛型，无法匹配订阅数据", subscriber);
                } else {
                    setQueueChannel((String) uniqueMark, subscriber, subscriberValueClass);
                }

            } catch (NoSuchMethodException
                    | IllegalAccessException
                    | InvocationTargetException e) {
                log.error("声明的[{}]获取唯一标志失败", subscriber.getClass().getSimpleName(), e);
            }
        }

    }

    /**
     * 进行rabbitmq的channel的获取与管理
     *
     * @param uniqueMark      唯一标识
     * @param subscriber      监听器的实现类
     * @param subscriberClass 订阅数据的泛型类型
     */
    private void setQueueChannel(String uniqueMark,
                                 MessageConsumer subscriber,
                                 Class subscriberClass) {
        Connection connection = connectionFactory.createConnection();
        // The argument false asks for a non-transactional channel; the channel stays open
        // afterwards to keep the consumer subscribed.
        Channel channel = connection.createChannel(false);
        // Names come from the mark, e.g. mark "order" gives exchange "order-exchange", routing key
        // "order-routing" and queue "order".
        String exchange = uniqueMark + "-exchange";
        String routingKey = uniqueMark + "-routing";
        try {
            // 不同的 exchange 决定了不同的路由匹配方式
            channel.exchangeDeclare(exchange,
                    configurationProperties.getType(),
                    configurationProperties.getDurable(),
                    configurationProperties.getAutoDelete(),
                    configurationProperties.getArguments());
            // 以唯一标志为名称声明消息队列
            channel.queueDeclare(uniqueMark,
                    configurationProperties.getDurable(),
                    configurationProperties.getExclusive(),
                    configurationProperties.getAutoDelete(),
                    configurationProperties.getArguments());

            // 绑定指定route消息至队列
            channel.queueBind(uniqueMark, exchange, routingKey);
            // 监听队列方法中明确指定必要的队列名称
            channel.basicConsume(uniqueMark, true, new ConcreteRabbitConsumer(channel,
                    subscriber,
                    subscriberClass,
                    exchange));
        } catch (IOException e) {
            // The channel is closed so a half-set-up subscription does not keep it open; the other
            // consumers are still processed.
            RabbitUtils.closeChannel(channel);
            log.error("队列[{}]的声明、绑定或订阅失败", uniqueMark, e);
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Replaces the context given to the constructor with the one the container passes here.
        this.applicationContext = applicationContext;
    }

    public RabbitMqEventListener(ConnectionFactory connectionFactory,
                                 RabbitConfigurationProperties configurationProperties,
                                 ApplicationContext applicationContext) {
        this.connectionFactory = connectionFactory;
        this.configurationProperties = configurationProperties;
        this.applicationContext = applicationContext;
    }
}

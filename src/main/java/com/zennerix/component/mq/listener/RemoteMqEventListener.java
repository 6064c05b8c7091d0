/*
 * Subscribes every MessageConsumer bean in the Spring context to its own RabbitMQ queue once the
 * application has started. The run step finds the consumers and reads each one's first generic
 * type as its message class. It takes the queue name from a no-argument setQueue method and hands
 * both to getQueueChannel, which declares a direct exchange, the queue and their binding, then
 * starts consuming. Consumers without a generic type or a queue name are logged and skipped, so
 * the rest still subscribe.
 */
package com.zennerix.component.mq.listener;

import com.zennerix.component.mq.consumer.MessageConsumer;
import com.zennerix.component.mq.message.listener.rabbit.ConcreteRabbitConsumer;
import com.zennerix.newidea.component.tools.ReflectionUtils;
import com.google.common.collect.Maps;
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

@Component
public class RemoteMqEventListener implements ApplicationRunner, ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(RemoteMqEventListener.class);

    private final ConnectionFactory connectionFactory;

    private ApplicationContext applicationContext;

    private Map<String, MessageConsumer> remoteSubscriberMap;

    private Map<String, Class<?>> subscriberClassMap;

    /**
     * Runs once after the context is ready, so every MessageConsumer bean already exists; the maps
     * are rebuilt on each call.
     */
    @Override
    public void run(ApplicationArguments args) {
        //获取所有的消息订阅者
        Map<String, MessageConsumer> subscriberMap = applicationContext.getBeansOfType(MessageConsumer.class);
        //初始化消息订阅map
        remoteSubscriberMap = Maps.newHashMap();
        subscriberClassMap = Maps.newHashMap();
        for (MessageConsumer subscriber : subscriberMap.values()) {
            // 获取泛型的类型
            Class<?> subscriberValueClass = ReflectionUtils.getFirstGenericType(subscriber.getClass());
            // 如果泛型为空 则不处理
            if (null == subscriberValueClass) {
                log.error("声明的[{}]没有指定泛型，无法匹配订阅数据", subscriber.getClass().getSimpleName());
                continue;
            }
            try {
                //获取 setQueue 方法
                Method setQueueMethod = subscriber.getClass().getMethod("setQueue");
                // 在新实例上调用，获取命名的队列
                Object queue = setQueueMethod.invoke(subscriber.getClass().newInstance());
                if (Objects.isNull(queue)){
                    log.error("声明的[{}]===========没有指定泛型，无法匹配订阅数据",subscriber);
                    continue;
                }
                // The returned channel is not kept; delivery continues through the consumer
                // registered on it.
                getQueueChannel((String) queue, subscriber, subscriberValueClass);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
                log.error("声明的[{}]获取队列名称失败", subscriber.getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * Names derive from the queue: queue "order" gives exchange "order-exchange" and routing key
     * "order-routing", so publishers must use the same suffixes.
     */
    private Channel getQueueChannel(String queue, MessageConsumer subscriber, Class<?> messageClass) {
        // 建立连接
        Connection connection = connectionFactory.createConnection();
        // 创建通道
        Channel channel = connection.createChannel(false);
        // 交换机名称
        String exchange = queue + "-exchange";
        // 路由key名称
        String routingKey = queue + "-routing";
        try {
            // 声明交换机类型
            channel.exchangeDeclare(exchange, "direct", true, false, null);
            // 直接创建队列
            channel.queueDeclare(queue, true, false, false, null);
            // 绑定交换机
            channel.queueBind(queue, exchange, routingKey);
            //消息订阅
            channel.basicConsume(queue, true, new ConcreteRabbitConsumer<>(channel, subscriber, messageClass, exchange));
        } catch (IOException e) {
            // The channel is closed on failure but is still returned.
            RabbitUtils.closeChannel(channel);
            log.error("队列[{}]的声明、绑定或订阅失败", queue, e);
        }
        return channel;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * The context set here is set again by setApplicationContext.
     */
    public RemoteMqEventListener(ConnectionFactory connectionFactory,
                                 ApplicationContext applicationContext) {
        this.connectionFactory = connectionFactory;
        this.applicationContext = applicationContext;
    }

}

/*
 * Covers the RabbitMQ message component against a live broker and with mocks. Live sends go
 * through MessageSender into a test-declared exchange and to the demo consumer. Mock-based checks
 * cover the listener's startup bindings, the sender strategy's rejection of an unknown message
 * type, and the condition that enables the listener.
 */
package com.zennerix.newidea.mq;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.zennerix.component.mq.MessageConsumer;
import com.zennerix.component.mq.MessageSender;
import com.zennerix.component.mq.conditionals.MessageListenerConditional;
import com.zennerix.component.mq.config.RabbitConfigurationProperties;
import com.zennerix.component.mq.message.listener.rabbit.ConcreteRabbitConsumer;
import com.zennerix.component.mq.message.listener.rabbit.RabbitMqEventListener;
import com.zennerix.component.mq.message.send.impl.strategy.MessageContextProcess;
import com.zennerix.newidea.BaseTestService;
import com.zennerix.newidea.mq.DemoMessageConsumer.Demo;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Consumer;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.amqp.core.*;
import org.springframework.amqp.rabbit.connection.Connection;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.mock.env.MockEnvironment;

/**
 * mq的发送（经MessageSender到"唯一标志-exchange"）与消费（RabbitMqEventListener与ConcreteRabbitConsumer）
 */
public class MqTest extends BaseTestService {

    @Autowired
    private MessageSender<Demo> sender;
    @Autowired
    private AmqpAdmin admin;
    @Autowired
    private RabbitTemplate rabbitTemplate;

    private static Demo demo(int amount) {
        // A random name makes every message distinct, so leftovers from earlier sends cannot
        // satisfy a later check.
        return new Demo(UUID.randomUUID().toString(), amount, asList("a", "b"));
    }

    @Test
    public void sendPublishesJsonToExchangeWithRoutingKey() {
        // Not durable and auto-deleted, so the exchange goes away once nothing is bound to it.
        DirectExchange exchange = new DirectExchange("mqtest-exchange", false, true);
        admin.declareExchange(exchange);
        // The broker names this queue; it is bound with the routing key the sender is expected to
        // use for mark mqtest.
        Queue queue = admin.declareQueue();
        admin.declareBinding(BindingBuilder.bind(queue).to(exchange).with("mqtest-routing"));
        Demo demo = demo(1);
        sender.send("mqtest", demo);
        // Waits up to 5 s. A null message fails the test with a NullPointerException on the next
        // line.
        Message message = rabbitTemplate.receive(queue.getName(), 5000);
        // JSON fields come in declared order: name, amount, tags.
        assertEquals("{\"name\":\"" + demo.getName() + "\",\"amount\":1,\"tags\":[\"a\",\"b\"]}",
                new String(message.getBody(), StandardCharsets.UTF_8));
    }

    @Test
    public void demoConsumerReceivesSentObjectsFieldForField() throws Exception {
        Demo first = demo(1);
        Demo second = demo(2);
        sender.send("demo", first);
        sender.send("demo", second);
        // A set is used because the two messages may arrive in either order.
        Set<Demo> expected = new HashSet<>(asList(first, second));
        long end = System.currentTimeMillis() + 10000;
        // Each poll waits at most one second, with ten seconds in total; a null from an empty poll
        // removes nothing.
        while (!expected.isEmpty() && System.currentTimeMillis() < end) {
            expected.remove(DemoMessageConsumer.RECEIVED.poll(1, TimeUnit.SECONDS));
        }
        assertTrue("未收到: " + expected, expected.isEmpty());
    }

    /**
     * A whitespace-only mark, used to show that such a consumer gets no queue.
     */
    public static class Blank extends DemoMessageConsumer {
        @Override
        public String uniqueMark() {
            return " ";
        }
    }

    @Test
    public void blankUniqueMarkIsSkipped() throws Exception {
        ConnectionFactory connectionFactory = mock(ConnectionFactory.class);
        Connection connection = mock(Connection.class);
        Channel channel = mock(Channel.class);
        when(connectionFactory.createConnection()).thenReturn(connection);
        // The listener is expected to ask for a non-transactional channel, so that is the only one
        // stubbed.
        when(connection.createChannel(false)).thenReturn(channel);
        ApplicationContext context = mock(ApplicationContext.class);
        Map<String, MessageConsumer> consumers = new LinkedHashMap<>();
        consumers.put("blank", new Blank());
        consumers.put("demo", new DemoMessageConsumer());
        when(context.getBeansOfType(MessageConsumer.class)).thenReturn(consumers);
        new RabbitMqEventListener(connectionFactory, new RabbitConfigurationProperties(), context).run(null);
        verify(channel).queueBind("demo", "demo-exchange", "demo-routing");
        verify(channel).basicConsume(eq("demo"), eq(true), any(ConcreteRabbitConsumer.class));
        // Exactly one consume call overall, so the blank-mark consumer was skipped.
        verify(channel, times(1)).basicConsume(anyString(), anyBoolean(), any(Consumer.class));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownMessageTypeIsRejected() {
        // An empty strategy list and the type KFA must end in IllegalArgumentException.
        new MessageContextProcess<Demo>(java.util.Collections.emptyList()).sendMessage("KFA", "demo", demo(1));
    }

    @Test
    public void listenerOnlyForConfiguredMessageType() {
        ConditionContext context = mock(ConditionContext.class);
        MockEnvironment environment = new MockEnvironment();
        when(context.getEnvironment()).thenReturn(environment);
        AnnotationMetadata metadata = AnnotationMetadata.introspect(RabbitMqEventListener.class);
        // With no message-type property the listener condition matches; once it is set to KFA, it
        // must not.
        assertTrue(new MessageListenerConditional().matches(context, metadata));
        environment.setProperty("component.message.message-type", "KFA");
        assertFalse(new MessageListenerConditional().matches(context, metadata));
    }
}

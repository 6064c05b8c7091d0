/*
 * Test subscriber for the demo mark. consumer logs each message, appends it to the shared static
 * queue and returns it unchanged, and MqTest polls that queue to see what arrived.
 */
package com.zennerix.newidea.mq;

import com.zennerix.component.mq.MessageConsumer;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 示例订阅者：监听唯一标志为demo的队列，收到的消息记入RECEIVED
 */
@Component
public class DemoMessageConsumer implements MessageConsumer<DemoMessageConsumer.Demo> {

    private static final Logger log = LoggerFactory.getLogger(DemoMessageConsumer.class);

    /** 静态：缓存的各个测试容器中的本订阅者轮流收到demo队列的消息 */
    public static final BlockingQueue<Demo> RECEIVED = new LinkedBlockingQueue<>();

    @Override
    public String uniqueMark() {
        // For this mark, MqTest expects queue demo bound to demo-exchange with routing key
        // demo-routing.
        return "demo";
    }

    @Override
    public Demo consumer(Demo message) {
        log.info("demo收到消息: {}", message);
        // LinkedBlockingQueue created without a capacity is unbounded, so add does not fail for
        // lack of room.
        RECEIVED.add(message);
        return message;
    }

    /**
     * Lombok equals and hashCode cover all three fields, so MqTest can match received messages
     * field for field against the sent ones.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Demo {
        private String name;
        private Integer amount;
        private List<String> tags;
    }
}

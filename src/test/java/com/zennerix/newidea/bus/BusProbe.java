/*
 * Holds test subscribers for the event bus. Each delivery is written to the shared GOT queue as
 * "text @thread-name", so tests can check both what arrived and on which thread. Both one and two
 * handle Ping. busy tracks, per index, how many calls run at once and records the peak in MAX.
 * Nested beans provide a subscriber that always throws, an IEventBusSubscriber for Pong, and an
 * IRemoteSubscriber for Ping. media wraps a Ping in a TransferMedia.
 */
package com.zennerix.newidea.bus;

import com.zennerix.component.bus.annotations.EventBusSubscriber;
import com.zennerix.component.bus.event.IEventBusSubscriber;
import com.zennerix.component.bus.event.TransferMedia;
import com.zennerix.component.bus.guava.AllowConcurrentEvents;
import com.zennerix.component.bus.guava.Subscribe;
import com.zennerix.component.bus.subscriber.IRemoteSubscriber;
import com.zennerix.newidea.component.JSON;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 测试用的订阅者：记下收到的事件、线程与同时处理数
 */
@Component
public class BusProbe {
    private static final Logger log = LoggerFactory.getLogger(BusProbe.class);
    /**
     * Static, so tests read it without the bean; they clear it before posting because it lasts
     * across tests.
     */
    static final LinkedBlockingQueue<String> GOT = new LinkedBlockingQueue<>();
    /**
     * Index 0 belongs to one (without AllowConcurrentEvents) and index 1 to two (with it); the
     * same holds for MAX.
     */
    static final AtomicInteger[] IN = {new AtomicInteger(), new AtomicInteger()};
    static final AtomicInteger[] MAX = {new AtomicInteger(), new AtomicInteger()};

    @Data
    public static class Ping {
        private String text;
    }

    public static class Pong {
    }

    static Ping ping(String text) {
        Ping p = new Ping();
        p.setText(text);
        return p;
    }

    @Subscribe
    public void one(Ping e) throws InterruptedException {
        busy(0, "one " + e.getText());
    }

    @AllowConcurrentEvents
    @Subscribe
    public void two(Ping e) throws InterruptedException {
        busy(1, "two " + e.getText());
    }

    static void busy(int i, String s) throws InterruptedException {
        // Increments the in-flight count and keeps it as the peak if it is larger: two overlapping
        // calls leave MAX at 2.
        MAX[i].accumulateAndGet(IN[i].incrementAndGet(), Math::max);
        // The 50 ms pause makes deliveries that could overlap actually overlap.
        Thread.sleep(50);
        IN[i].decrementAndGet();
        // Recorded only after leaving the counted section, so an entry in GOT means that call has
        // finished.
        got(s);
    }


    static void got(String s) {
        log.info("收到：{}，线程：{}", s, Thread.currentThread().getName());
        GOT.add(s + " @" + Thread.currentThread().getName());
    }

    @Component
    public static class Boom {
        /**
         * Always throws, to exercise the bus's subscriber exception handling; it adds nothing to
         * GOT.
         */
        @EventBusSubscriber
        public void boom(Ping e) {
            throw new IllegalStateException("boom " + e.getText());
        }
    }

    @Component
    public static class PongSubscriber implements IEventBusSubscriber<Pong> {
        @Override
        public void subscribe(Pong event) {
            got("pong");
        }
    }

    @Component
    public static class PingRemote implements IRemoteSubscriber<Ping> {
        @Override
        public void consume(Ping eventValue) {
            got("remote " + eventValue.getText());
        }
    }

    static TransferMedia media(String text) {
        TransferMedia m = new TransferMedia();
        // Carries the Ping's class name together with its JSON for the given text.
        m.setClassName(Ping.class.getName());
        m.setJsonValue(JSON.toJSONString(ping(text)));
        return m;
    }
}

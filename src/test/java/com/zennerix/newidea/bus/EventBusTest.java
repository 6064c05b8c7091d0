/*
 * Exercises ComponentEventBus through BusProbe's subscribers. Posted events must reach every
 * matching subscriber on threads named component-async-event-bus-*, and the exception from the
 * throwing subscriber must be logged by LogSubscriberExceptionHandler. A method without
 * AllowConcurrentEvents must be called by only one thread at a time, and a bean created after
 * startup must still be registered. A bus executor built from ComponentBusConfiguration must run
 * tasks on the calling thread once it has been shut down.
 */
package com.zennerix.newidea.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennerix.component.bus.config.ComponentBusConfiguration;
import com.zennerix.component.bus.config.ComponentBusConfigurationProperties;
import com.zennerix.component.bus.config.ComponentEventBus;
import com.zennerix.component.bus.event.LogSubscriberExceptionHandler;
import com.zennerix.component.bus.guava.Subscribe;
import com.zennerix.newidea.BaseTestService;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class EventBusTest extends BaseTestService {

    @Autowired
    private ApplicationContext context;

    /** 启动完成后才创建的订阅者 bean（如原型），以自身为事件 */
    public static class LateSubscriber {
        /**
         * Counted down by the subscriber method, so await returns true only once the bus has
         * delivered the event.
         */
        final CountDownLatch got = new CountDownLatch(1);

        @Subscribe
        public void on(LateSubscriber self) {
            got.countDown();
        }
    }

    /**
     * Takes n entries from GOT, waiting up to 5 seconds for each, and asserts each ran on a bus
     * executor thread. It returns the texts without their thread suffix in a sorted set, so the
     * four "one c" entries collapse to one.
     */
    static Set<String> take(int n) throws InterruptedException {
        Set<String> got = new TreeSet<>();
        for (int i = 0; i < n; i++) {
            String s = BusProbe.GOT.poll(5, TimeUnit.SECONDS);
            assertTrue(s, s.contains(" @component-async-event-bus-"));
            got.add(s.split(" @")[0]);
        }
        return got;
    }

    @Test
    public void postReachesSubscribersOnExecutorAndThrowingOneIsLogged() throws Exception {
        LinkedBlockingQueue<String> logged = new LinkedBlockingQueue<>();
        // A Log4j 2 appender that keeps the message of each logged throwable; it is attached only
        // to the handler's logger.
        AbstractAppender a = new AbstractAppender("bus", null, null, true, null) {
            @Override
            public void append(LogEvent e) {
                logged.add(e.getThrown().getMessage());
            }
        };
        // Log4j 2 does not pass events to an appender that has not been started.
        a.start();
        Logger l = (Logger) LogManager.getLogger(LogSubscriberExceptionHandler.class);
        l.addAppender(a);
        BusProbe.GOT.clear();
        ComponentEventBus.eventBus().post(BusProbe.ping("a"));
        ComponentEventBus.eventBus().post(new BusProbe.Pong());
        try {
            // The TreeSet sorts "one a", "pong" and "two a", so the assertion does not depend on
            // delivery order; Boom's failure shows up only in the log.
            assertEquals("[one a, pong, two a]", take(3).toString());
            assertEquals("boom a", logged.poll(5, TimeUnit.SECONDS));
        } finally {
            // Removed in finally so the appender does not collect log events from later tests.
            l.removeAppender(a);
        }
    }

    @Test
    public void methodRunsOneThreadAtATimeUnlessAllowConcurrentEvents() throws Exception {
        BusProbe.GOT.clear();
        // Four Pings produce eight GOT entries: four from one and four from two.
        for (int i = 0; i < 4; i++) {
            ComponentEventBus.eventBus().post(BusProbe.ping("c"));
        }
        take(8);
        // one lacks AllowConcurrentEvents, so its peak stays at 1 even with four events pending.
        assertEquals(1, BusProbe.MAX[0].get());
        // two may run in parallel; with four events and 50 ms handlers, at least two calls must
        // overlap.
        assertTrue(BusProbe.MAX[1].get() > 1);
    }

    @Test
    public void lateSubscriberIsRegisteredAndTaskAfterExecutorShutdownRunsOnCaller() throws Exception {
        // createBean builds an instance after startup, outside the registered singletons, to check
        // that the bus picks up beans created later.
        LateSubscriber late = context.getAutowireCapableBeanFactory().createBean(LateSubscriber.class);
        // The event is the subscriber itself, so this instance's on method matches it.
        ComponentEventBus.eventBus().post(late);
        assertTrue(late.got.await(5, TimeUnit.SECONDS));

        // A new executor from the configuration with default properties, separate from the one the
        // bus uses.
        ExecutorService executor = (ExecutorService) new ComponentBusConfiguration(
                new ComponentBusConfigurationProperties()).asyncEventBusExecutor();
        executor.shutdown();
        AtomicReference<String> ran = new AtomicReference<>();
        // After shutdown the task runs synchronously on the caller, so ran is already set when
        // execute returns.
        executor.execute(() -> ran.set(Thread.currentThread().getName()));
        assertEquals(Thread.currentThread().getName(), ran.get());
    }
}

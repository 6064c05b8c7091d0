package com.zennerix.component.bus.guava;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates a method that a single instance of a subscriber's allows to be invoked concurrently.
 * By default, {@link Subscribe} guarantees that the event bus will only ever call a single
 * thread at a time on an individual subscriber instance. ( That is because most subscribers are
 * not thread-safe, and not even reentrant.)
 *
 * <p>This annotation lifts that restriction so that the method can be called in multiple
 * threads (In the other hand,this method must be thread-safe.)
 *
 * <p>Example usage:
 * <pre>{@code
 * public class AllowConcurrentEvents {
 *
 *     private List<Object> events = new ArrayList<>();
 *
 *     // 此方法不需要做线程安全限制
 *     @Subscribe
 *     public void handleEvent1(EventType1 event) {
 *         // 处理事件...
 *         events.add(event);
 *         log.info("handleEvent1，Receive an event of type : " + event.getClass().getName());
 *     }
 *
 *     // 此方法需要做线程安全限制
 *     @AllowConcurrentEvents
 *     @Subscribe
 *     public void handleEvent2(EventType2 event) {
 *         // 处理事件...
 *         synchronized (this) {
 *             events.add(event);
 *         }
 *         log.info("handleEvent2，Receive an event of type : " + event.getClass().getName());
 *     }
 *
 *     // 此方法需要做线程安全限制
 *     @AllowConcurrentEvents
 *     @Subscribe
 *     public void handleEvent3(EventType3 event) {
 *         // 处理事件...
 *         synchronized (this) {
 *             events.add(event);
 *         }
 *         log.info("handleEvent3，Receive an event of type : " + event.getClass().getName());
 *     }
 *
 * }
 *
 * }</pre>
 *
 * @see EventBus Use the Event bus to dispense events to subscribers
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@ElementTypesAreNonnullByDefault
public @interface AllowConcurrentEvents {}

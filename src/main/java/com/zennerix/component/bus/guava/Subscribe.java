package com.zennerix.component.bus.guava;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as the handler for a particular type of {@code (Event)} posted onto the
 * event bus.
 *
 * <p>Registration occurs when a handler is passed to
 * {@link EventBus#register(Object)}. Unregistration is the opposite process and
 * occurs after you call {@link EventBus#unregister(Object)}.
 *
 * <p>When a type is posted, there may be multiple subscribers to that type.
 * Unless the method is also annotated with {@link AllowConcurrentEvents}, a single subscriber
 * instance is only invoked by one thread at a time, so it is best to do things quickly
 * in the handler without blocking it.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@ElementTypesAreNonnullByDefault
public @interface Subscribe {}

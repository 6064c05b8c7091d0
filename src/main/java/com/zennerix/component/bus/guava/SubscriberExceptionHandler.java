package com.zennerix.component.bus.guava;

/**
 * A subscriber exception handler provides a callback to be invoked if an exception is thrown from
 * subscriber methods.
 *
 */
@ElementTypesAreNonnullByDefault
public interface SubscriberExceptionHandler {
  /**
   * Handles an exception thrown from an event subscriber. This method implementation should handle
   * all the exception and not throw any
   *
   * @param exception exception from event subscriber.
   * @param context Context for this handler.
   */
  void handleException(Throwable exception, SubscriberExceptionContext context);
}

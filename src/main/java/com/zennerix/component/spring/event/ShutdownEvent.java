/*
 * Event carrying the context being shut down, published before that context is closed.
 */
package com.zennerix.component.spring.event;

import org.springframework.context.ApplicationContext;
import org.springframework.context.event.ApplicationContextEvent;

public class ShutdownEvent extends ApplicationContextEvent {

    public ShutdownEvent(ApplicationContext source) {
        super(source);
    }

}

/*
 * Holds the event-bus pool settings bound under component.event-bus, with defaults set in the
 * constructor.
 */
package com.zennerix.component.bus.config;

import java.util.concurrent.ThreadPoolExecutor;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "component.event-bus")
public class ComponentBusConfigurationProperties {

    private Integer corePoolSize;

    private String executorRejectHandlerPolicy;

    public ComponentBusConfigurationProperties(){
        // Default is twice the processor count plus one, e.g. 4 processors give 9 threads; the
        // reject policy defaults to CallerRunsPolicy.
        corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        executorRejectHandlerPolicy = ThreadPoolExecutor.CallerRunsPolicy.class.getSimpleName();
    }

}

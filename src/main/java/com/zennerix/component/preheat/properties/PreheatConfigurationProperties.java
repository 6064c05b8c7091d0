/*
 * Bound from component.preheat.*; the timeout defaults to 15000 ms, so the listener waits 15
 * seconds for preheat tasks.
 */
package com.zennerix.component.preheat.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "component.preheat")
public class PreheatConfigurationProperties {
    private Long executeTimeoutMills = 15000L;
    private String detectSql = "select 1 from dual";
}

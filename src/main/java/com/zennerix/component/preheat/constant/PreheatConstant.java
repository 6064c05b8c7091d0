/*
 * Holds configuration property keys as strings; the listener reads the preheat enabled key to
 * decide whether preheat runs.
 */
package com.zennerix.component.preheat.constant;

public class PreheatConstant {
    public static final String SERVICE_AUTO_REGISTRATION_ENABLED = "spring.cloud.service-registry.auto-registration.enabled";
    public static final String ENABLE_HEALTH_READINESSSTATE = "management.health.readinessstate.enabled";
    public static final String PREHEAT_ENABLED = "component.preheat.enabled";
}

/*
 * The listener calls each implementation after preheat to mark the application ready.
 */
package com.zennerix.component.preheat.registration;

public interface RegistrationNotify {

    /**
     * 设置应用上线
     */
    void readinessNotify();
}

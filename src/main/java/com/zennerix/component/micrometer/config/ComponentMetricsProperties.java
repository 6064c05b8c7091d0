/*
 * Binds settings under the component.micrometer prefix into a single boolean flag,
 * enableThreadPool, which defaults to true.
 */
package com.zennerix.component.micrometer.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 基础组件指标配置参数对象
 *
 */
@ConfigurationProperties(prefix = "component.micrometer")
public class ComponentMetricsProperties {

    /**
     * 是否启动线程池的指标
     */
    private boolean enableThreadPool = true;

    public boolean isEnableThreadPool() {
        return enableThreadPool;
    }

    /**
     * Spring Boot calls this setter while binding the property, so a missing property keeps the
     * true default.
     */
    public void setEnableThreadPool(boolean enableThreadPool) {
        this.enableThreadPool = enableThreadPool;
    }
}

/*
 * Holds the component.net settings bound by Spring Boot, with Lombok-generated accessors for the
 * auto-configuration: 5000 ms connect and read, 500 ms pool wait, and 500 pooled connections by
 * default.
 */
package com.zennerix.component.httpclient.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "component.net")
public class HttpClientProperties {

    /**
     * 连接超时
     */
    private int connectionTimeout = 5000;
    /**
     * 响应时间
     */
    private int readTimeout = 5000;
    /**
     * 从连接池中获取连接超时时间
     */
    private int waitTimeout = 500;
    /**
     * 连接池最大连接数
     */
    private int maxTotal = 500;
}

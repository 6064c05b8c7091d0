/*
 * Binds ShutdownProperties and exposes a ShutdownHook bean built from the application context and
 * those properties.
 */
package com.zennerix.component.graceful.shutdown.config;

import com.zennerix.component.graceful.shutdown.ShutdownHook;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 优雅停机：创建自定义 shutdown hook
 */
@Configuration
@EnableConfigurationProperties(ShutdownProperties.class)
public class GracefulShutdownConfiguration {

    @Bean
    public ShutdownHook shutdownHook(ApplicationContext applicationContext, ShutdownProperties shutdownProperties) {
        return new ShutdownHook(applicationContext, shutdownProperties);
    }
}

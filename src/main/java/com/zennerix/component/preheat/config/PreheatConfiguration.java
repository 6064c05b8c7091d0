/*
 * Declares the startup listener bean with all preheat phasers and registration notifiers in order,
 * plus the preheat properties. It also adds an OSS client phaser when an AliyunOSSService bean is
 * present.
 */
package com.zennerix.component.preheat.config;

import com.zennerix.component.preheat.phaser.aliyunoss.AliyunClientPreheatPhaser;
import com.zennerix.component.preheat.properties.PreheatConfigurationProperties;
import com.zennerix.component.preheat.registration.RegistrationNotify;
import com.zennerix.newidea.component.core.PreheatPhaser;
import com.zennerix.newidea.component.oss.service.AliyunOSSService;

import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 预热：应用就绪时执行所有预热器，再通知服务注册
 */
@Configuration
@EnableConfigurationProperties(PreheatConfigurationProperties.class)
public class PreheatConfiguration {

    @Bean
    public PreheatApplicationReadyListener preheatApplicationReadyListener(ObjectProvider<PreheatPhaser> preheatPhasers,
                                                                           ObjectProvider<RegistrationNotify> registrationNotifies,
                                                                           PreheatConfigurationProperties properties) {
        // orderedStream sorts the beans by Ordered or @Order, and when none are defined the lists
        // are simply empty. Both lists are built once, when this bean is created.
        return new PreheatApplicationReadyListener(preheatPhasers.orderedStream().collect(Collectors.toList()),
                registrationNotifies.orderedStream().collect(Collectors.toList()), properties);
    }

    /**
     * 存在阿里云 OSS 服务时，预热其客户端
     */
    @Bean
    @ConditionalOnBean(AliyunOSSService.class)
    public AliyunClientPreheatPhaser aliyunClientPreheatPhaser(AliyunOSSService aliyunOSSService) {
        // Defined only when the OSS service bean exists, and that bean itself needs
        // aliyun.oss.endpoint to be set.
        return new AliyunClientPreheatPhaser(aliyunOSSService);
    }
}

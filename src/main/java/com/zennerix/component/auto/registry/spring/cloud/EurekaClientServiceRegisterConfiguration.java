/*
 * Spring configuration, active unless component.spring.cloud.service-registry.custom.enabled is
 * set to false, that builds the EurekaClientServiceRegistration bean. The bean is skipped only
 * when spring.cloud.service-registry.auto-registration.enabled is false. Before building it, the
 * bean method turns an UP initial status into STARTING. The instance therefore starts as STARTING,
 * and the registration's ready-event listener is what later switches it to UP.
 */
package com.zennerix.component.auto.registry.spring.cloud;

import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.appinfo.InstanceInfo;

import java.util.Objects;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cloud.netflix.eureka.CloudEurekaInstanceConfig;
import org.springframework.cloud.netflix.eureka.EurekaInstanceConfigBean;
import org.springframework.cloud.netflix.eureka.serviceregistry.EurekaRegistration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 谨慎：使用该类，将覆盖spring cloud原来的功能
 */
@Configuration
@ConditionalOnProperty(value = {"component.spring.cloud.service-registry.custom.enabled"}, matchIfMissing = true)
public class EurekaClientServiceRegisterConfiguration {

    // The status changes only when it is exactly UP and the config is the mutable
    // EurekaInstanceConfigBean. Any other initial status, or any other CloudEurekaInstanceConfig
    // type, stays as configured.
    @Bean
    @ConditionalOnProperty(value = {"spring.cloud.service-registry.auto-registration.enabled"}, matchIfMissing = true)
    public EurekaClientServiceRegistration eurekaClientServiceRegistration(ApplicationContext context, EurekaRegistration registration,
                                                                           CloudEurekaInstanceConfig instanceConfig,
                                                                           ApplicationInfoManager applicationInfoManager,
                                                                           EurekaClientServiceRegistryProperties properties) {
        // 强制设置实例初始化状态为STARTING，优雅上下线时需要，否则在eureka.instance.initial-status不修改为STARTING的情况下，始终都是UP
        if (Objects.equals(instanceConfig.getInitialStatus(), InstanceInfo.InstanceStatus.UP)
                && instanceConfig instanceof EurekaInstanceConfigBean) {
            ((EurekaInstanceConfigBean) instanceConfig).setInitialStatus(InstanceInfo.InstanceStatus.STARTING);
        }
        // The instanceConfig is used only for the status change above and is not handed to the
        // registration.
        return new EurekaClientServiceRegistration(context, registration, applicationInfoManager, properties);
    }

}

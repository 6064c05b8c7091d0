/*
 * Defines the bean that brings a Eureka instance online only once the application is ready. The
 * configuration is active unless its custom.enabled property is false, and the bean is active
 * unless auto-registration is disabled; both default to on when the property is missing.
 */
package com.zennerix.component.spring.cloud.netflix.eureka.client;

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

@Configuration
@ConditionalOnProperty(
        value = "component.spring.cloud.service-registry.custom.enabled", matchIfMissing = true)
public class EurekaClientServiceRegisterConfiguration {

    /**
     * Changes the instance config as a side effect of creating the bean.
     */
    @Bean
    @ConditionalOnProperty(
            value = "spring.cloud.service-registry.auto-registration.enabled", matchIfMissing = true
    )
    public EurekaClientServiceRegistration eurekaClientServiceRegistration(ApplicationContext context,
               EurekaRegistration registration, CloudEurekaInstanceConfig instanceConfig,
                ApplicationInfoManager applicationInfoManager,
               EurekaClientServiceRegistryProperties properties
    ) {
        // 只有在有注册上线的需求时才需要 EurekaClientServiceRegistration
        // 初始状态为 UP 时改为 STARTING，待应用就绪后再上线
        if ( Objects.equals(instanceConfig.getInitialStatus(), InstanceInfo.InstanceStatus.UP) &&
                instanceConfig instanceof EurekaInstanceConfigBean) {
            ((EurekaInstanceConfigBean) instanceConfig)
                    .setInitialStatus(InstanceInfo.InstanceStatus.STARTING);
        }
        // For example, an initial status of UP makes the instance register as STARTING, and
        // EurekaClientServiceRegistration later sets it UP on ApplicationReadyEvent. Other initial
        // statuses, or config objects of another type, are left unchanged.
        return new EurekaClientServiceRegistration(context, registration,
                applicationInfoManager, properties);
    }

}

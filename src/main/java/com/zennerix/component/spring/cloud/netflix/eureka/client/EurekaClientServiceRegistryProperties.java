/*
 * Holds the shutdown wait in seconds, bound under component.spring.cloud.service-registry with a
 * default of 10; Lombok supplies the getter.
 */
package com.zennerix.component.spring.cloud.netflix.eureka.client;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("component.spring.cloud.service-registry")
public class EurekaClientServiceRegistryProperties {

    private long afterOutOfServiceWaitTimeSecond = 10;

}

/*
 * Binds the component.spring.cloud.service-registry settings. Its one value, the shutdown wait in
 * seconds, defaults to 30 and is read by the OUT_OF_SERVICE shutdown listener.
 */
package com.zennerix.component.auto.registry.spring.cloud;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@FieldDefaults(level = AccessLevel.PRIVATE)
@ConfigurationProperties("component.spring.cloud.service-registry")
public class EurekaClientServiceRegistryProperties {

    long afterOutOfServiceWaitTimeSecond = 30L;
}

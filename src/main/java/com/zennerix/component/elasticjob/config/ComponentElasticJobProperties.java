/*
 * Binds the component.elasticjob properties; setting enableMock to true stops every job from being
 * scheduled, and it defaults to false.
 */
package com.zennerix.component.elasticjob.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "component.elasticjob")
public class ComponentElasticJobProperties {
    /**
     * 设置true会导致所有定时任务都不启动
     */
    private boolean enableMock = false;
}

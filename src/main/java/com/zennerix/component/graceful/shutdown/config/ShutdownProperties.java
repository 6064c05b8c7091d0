/*
 * Binds the wait in seconds between publishing the shutdown event and closing the context, from
 * the component.grace.spring prefix, with a default of 30.
 */
package com.zennerix.component.graceful.shutdown.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties("component.grace.spring")
@Data
public class ShutdownProperties {

    /**
     *  shutdown hook执行，自定义事件完成之后的等待时间(默认30秒)
     */
    private long afterCustomEventFinishWaitTimeSecond = 30L;
}

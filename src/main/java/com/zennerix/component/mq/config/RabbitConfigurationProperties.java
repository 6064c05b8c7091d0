package com.zennerix.component.mq.config;

import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * rabbitmq的交换机与队列声明配置
 *
 **/
@ConfigurationProperties(prefix = "component.message.rabbit")
@Component
@Data
public class RabbitConfigurationProperties {

    /**
     * 交换机类型，默认direct
     */
    private String type = "direct";

    /**
     * 交换机与队列是否持久化
     */
    private Boolean durable = true;

    /**
     * 队列是否排他
     */
    private Boolean exclusive = false;

    /**
     * 不再使用时是否自动删除
     */
    private Boolean autoDelete = false;

    /**
     * 交换机与队列声明的其他参数
     */
    private Map<String, Object> arguments;

}

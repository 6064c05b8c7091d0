package com.zennerix.component.mq.config;

import com.zennerix.component.mq.enums.MessageTypeEnum;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * mq通用配置
 *
 **/
@ConfigurationProperties(prefix = "component.message")
@Component
@Data
public class MessageConfigurationProperties {

    /**
     * 根据当前的消息操纵对象显示指定mq的类型，
     * 当前的消息操纵对象指的是:
     * @see com.zennerix.component.mq.MessageSender 消息的数据发送
     * @see com.zennerix.component.mq.MessageConsumer 消息的数据获取
     */
    private String messageType = MessageTypeEnum.RABBIT_MQ.name();

}

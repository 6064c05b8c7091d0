/*
 * Spring calls matches while deciding whether to register a component carrying
 * MessageConditionalOnProperty.
 */
package com.zennerix.component.mq.conditionals;

import com.zennerix.component.mq.enums.MessageTypeEnum;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * 对{@link MessageConditionalOnProperty}的支持：
 * 注解指定的mq类型与配置"component.message.message-type"（默认RABBIT_MQ）一致时生效
 *
 **/
public class MessageListenerConditional implements Condition {

    private static final Logger log = LoggerFactory.getLogger(MessageListenerConditional.class);

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        Map<String, Object> attributes =
                metadata.getAnnotationAttributes(MessageConditionalOnProperty.class.getName());
        MessageTypeEnum type = (MessageTypeEnum) attributes.get("type");
        // When the property is absent, RABBIT_MQ is assumed, so components declared for it match
        // by default.
        String messageType = context.getEnvironment()
                .getProperty("component.message.message-type", MessageTypeEnum.RABBIT_MQ.name());
        log.debug("注解指定的mq类型[{}]，配置的mq类型[{}]", type, messageType);
        // The comparison uses the exact, case-sensitive enum constant name. For example, the
        // property value rabbit_mq does not match RABBIT_MQ.
        return type.name().equals(messageType);
    }
}

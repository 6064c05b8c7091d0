/*
 * Runtime-kept marker for component types whose registration is decided by
 * MessageListenerConditional; the type element names which broker kind the annotated component
 * belongs to.
 */
package com.zennerix.component.mq.conditionals;

import com.zennerix.component.mq.enums.MessageTypeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;

/**
 * 配置文件配置的mq方式注解
 * @see MessageListenerConditional 对注解的具体支持
 *
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
// "component.message"，配置指定的配置，"type"已经决定了对应的mq存储器
@Conditional(MessageListenerConditional.class)
public @interface MessageConditionalOnProperty {

    /**
     * Left unset, the broker kind is DEFAULT.
     */
    MessageTypeEnum type() default MessageTypeEnum.DEFAULT;
}

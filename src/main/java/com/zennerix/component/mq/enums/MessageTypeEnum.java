/*
 * Broker kinds; the message type setting defaults to RABBIT_MQ's name.
 */
package com.zennerix.component.mq.enums;

/**
 * mq的类型
 *
 **/
public enum MessageTypeEnum {

    DEFAULT,
    RABBIT_MQ,
    KFA,
    ROCKET_MQ
}

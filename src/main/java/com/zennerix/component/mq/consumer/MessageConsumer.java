package com.zennerix.component.mq.consumer;

/**
 * 消息的消费订阅
 * @title 消息的消费订阅
 * @param <T>
 */
public interface MessageConsumer<T> extends com.zennerix.component.mq.MessageConsumer<T> {

	/**
	 * 消息订阅消费
	 * @param message 消息内容
	 */
	T consumer(T message);
	
	/**
	 * 唯一标识
	 * @return
	 */
	String uniqueMark();

}

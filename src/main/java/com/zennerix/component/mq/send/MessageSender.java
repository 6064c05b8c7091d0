package com.zennerix.component.mq.send;

/**
 * 消息发送的接口
 * @title 消息发送的接口
 */
public interface MessageSender {
	
	
	/**
	 * 发送消息
	 * @param queue 队列的名称
	 * @param message 消息的内容
	 */
	 void send(String queue, Object message);

}

package com.zennerix.component.mq.send.strategy;

import org.springframework.stereotype.Component;

/**
 * 消息策略 模式
 * @title 消息策略 模式
 */
@Component
public abstract class MessageStrategy {
	
	/**
	 * 消息策略
	 * @param queue 队列名称
	 * @param message 消息内容
	 */
	public abstract void sendMessage(String queue, Object message);
	
	/**
	 * 消息类型
	 */
	public abstract String getType();

}

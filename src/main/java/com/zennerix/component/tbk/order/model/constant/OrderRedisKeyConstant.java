/*
 * Defines the Redis key generators for order synchronization and order pulling. Each one calls
 * copy() on a shared base generator set to module order, then sets its own group and, in most
 * cases, a key.
 */
package com.zennerix.component.tbk.order.model.constant;

import com.zennerix.newidea.component.redis.KeyGenerator;
import com.zennerix.newidea.component.redis.impl.DefaultKeyGenerator;

public class OrderRedisKeyConstant {
	private static KeyGenerator BASE_KEY = DefaultKeyGenerator.build().setModule("order");

    public static KeyGenerator ORDER_SYNCRONIZE_UPDATE_KEY = BASE_KEY.copy().setGroup("synchronized").setKey("update");
    
    /**
     * Sets only the group pull and no key, unlike the three pull generators below, which share
     * this group.
     */
    public static KeyGenerator PULL_ORDER_TIME = BASE_KEY.copy().setGroup("pull");
    
    /**
     * 按天拉取时key
     */
    public static KeyGenerator PULL_ORDER_TIME_BY_DAY = BASE_KEY.copy().setGroup("pull").setKey("day");

    /**
     * 通用拉取时key
     */
    public static KeyGenerator PULL_ORDER_TIME_GENERAL = BASE_KEY.copy().setGroup("pull").setKey("general");

    /**
     * 拉取订单时的锁
     */
    public static KeyGenerator PULL_ORDER_LOCK = BASE_KEY.copy().setGroup("pull").setKey("lock");
}

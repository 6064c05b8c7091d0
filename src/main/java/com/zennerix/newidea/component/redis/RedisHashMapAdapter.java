package com.zennerix.newidea.component.redis;

import com.zennerix.newidea.component.JSON;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Redis哈希表操作适配，值以JSON字符串保存
 */
public class RedisHashMapAdapter {

    private final StringRedisTemplate redisTemplate;

    public RedisHashMapAdapter(StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /**
     * 保存哈希表中的一个字段
     *
     * @param key   键
     * @param field 字段
     * @param value 值
     */
    public void put(KeyGenerator key, String field, Object value) {
        // The value is stored as JSON, so values() must be given a class that can read that JSON
        // back.
        redisTemplate.opsForHash().put(key.gen(), field, JSON.toJSONString(value));
    }

    /**
     * 删除哈希表中的字段
     *
     * @param key   键
     * @param field 字段
     * @return 删除的字段数
     */
    public long remove(KeyGenerator key, String field) {
        Long count = redisTemplate.opsForHash().delete(key.gen(), field);
        // A null reply is treated as zero fields deleted.
        return null == count ? 0 : count;
    }

    /**
     * 删除整个哈希表
     *
     * @param key 键
     */
    public void remove(KeyGenerator key) {
        // Deletes the whole key, whatever its type.
        redisTemplate.delete(key.gen());
    }

    /**
     * 取哈希表中所有的值
     *
     * @param key   键
     * @param clazz 值的类型
     * @return 值列表，键不存在时为空列表
     */
    public <T> List<T> values(KeyGenerator key, Class<T> clazz) {
        // Each value is parsed on its own, and one malformed entry fails the whole call with
        // IllegalArgumentException. A missing key gives an empty list. Order follows Redis, not
        // insertion.
        return redisTemplate.opsForHash().values(key.gen()).stream()
                .map(value -> JSON.parseObject(String.valueOf(value), clazz))
                .collect(Collectors.toList());
    }
}

package com.zennerix.newidea.component.redis;

import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.entity.TypedTuple;

import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ZSetOperations;

/**
 * Redis有序集合操作适配，成员以JSON字符串保存
 */
public class RedisZSetAdapter {

    private final StringRedisTemplate redisTemplate;

    public RedisZSetAdapter(StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /**
     * 添加成员
     *
     * @param key   键
     * @param value 成员
     * @param score 分值
     */
    public void add(KeyGenerator key, Object value, double score) {
        // Members are matched as JSON strings, so an object must serialize identically to be found
        // again. Adding an existing member only updates its score.
        redisTemplate.opsForZSet().add(key.gen(), JSON.toJSONString(value), score);
    }

    /**
     * 移除成员
     *
     * @param key   键
     * @param value 成员
     */
    public void remove(KeyGenerator key, Object value) {
        // Matches the serialized string exactly; an object whose JSON differs from the stored
        // string is not removed.
        redisTemplate.opsForZSet().remove(key.gen(), JSON.toJSONString(value));
    }

    /**
     * 移除分值在[min,max]内的成员
     *
     * @param key 键
     * @param min 最小分值
     * @param max 最大分值
     */
    public void removeByScore(KeyGenerator key, double min, double max) {
        // Both bounds are inclusive.
        redisTemplate.opsForZSet().removeRangeByScore(key.gen(), min, max);
    }

    /**
     * 取分值在[min,max]内的成员及其分值
     *
     * @param key   键
     * @param min   最小分值
     * @param max   最大分值
     * @param asc   true：按分值升序，false：降序
     * @param clazz 成员类型
     * @return 成员及分值
     */
    public <T> Set<TypedTuple<T>> rangeByScoreWithScores(KeyGenerator key, double min, double max, boolean asc, Class<T> clazz) {
        ZSetOperations<String, String> operations = redisTemplate.opsForZSet();
        // The reverse query takes the same min and max; only the result order changes.
        Set<ZSetOperations.TypedTuple<String>> tuples = asc
                ? operations.rangeByScoreWithScores(key.gen(), min, max)
                : operations.reverseRangeByScoreWithScores(key.gen(), min, max);
        // LinkedHashSet keeps the score order Redis returned, which a HashSet would lose.
        Set<TypedTuple<T>> result = new LinkedHashSet<>();
        // A null reply gives an empty result instead of an exception.
        if (null != tuples) {
            for (ZSetOperations.TypedTuple<String> tuple : tuples) {
                TypedTuple<T> typedTuple = new TypedTuple<>();
                typedTuple.setValue(JSON.parseObject(tuple.getValue(), clazz));
                typedTuple.setScore(tuple.getScore());
                result.add(typedTuple);
            }
        }
        return result;
    }
}

/*
 * Wraps one shared Jackson ObjectMapper for converting objects to JSON text and back, and turns
 * Jackson's checked exceptions into IllegalArgumentException.
 */
package com.zennerix.newidea.component;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 序列化工具，基于 Jackson
 */
public final class JSON {

    /**
     * Unknown properties are ignored, so JSON with extra fields still parses; a configured
     * ObjectMapper is thread-safe, so one instance serves all callers.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JSON() {
    }

    /**
     * 对象转 JSON 字符串
     */
    public static String toJSONString(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("对象转 JSON 失败", e);
        }
    }

    /**
     * JSON 字符串转对象
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return MAPPER.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON 转对象失败", e);
        }
    }
}

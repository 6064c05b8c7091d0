/*
 * Builds Redis keys by joining module, group, key and appended parts with colons. The setters
 * change this instance and return it, so a shared generator should be copied before parts are
 * added.
 */
package com.zennerix.newidea.component.redis.impl;

import com.zennerix.newidea.component.redis.KeyGenerator;
import com.zennerix.newidea.component.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

/**
 * 默认的Redis键生成器，各部分以冒号连接，空的部分略过
 */
public class DefaultKeyGenerator implements KeyGenerator {

    private static final String DELIMITER = ":";

    private String module;

    private String group;

    private String key;

    private List<String> appendKeys = new ArrayList<>();

    /**
     * 创建一个空的键生成器
     *
     * @return 键生成器
     */
    public static KeyGenerator build() {
        return new DefaultKeyGenerator();
    }

    @Override
    public KeyGenerator copy() {
        DefaultKeyGenerator copy = new DefaultKeyGenerator();
        copy.module = module;
        copy.group = group;
        copy.key = key;
        // The list is duplicated so that appending to the copy leaves the original's parts
        // unchanged; the strings themselves are shared.
        copy.appendKeys = new ArrayList<>(appendKeys);
        return copy;
    }

    @Override
    public KeyGenerator setModule(String module) {
        this.module = module;
        return this;
    }

    @Override
    public KeyGenerator setGroup(String group) {
        this.group = group;
        return this;
    }

    @Override
    public KeyGenerator setKey(String key) {
        this.key = key;
        return this;
    }

    @Override
    public KeyGenerator appendKey(Object part) {
        // String.valueOf turns null into the text null.
        appendKeys.add(String.valueOf(part));
        return this;
    }

    @Override
    public String gen() {
        StringJoiner joiner = new StringJoiner(DELIMITER);
        // A blank module, group or key is skipped, but appended parts are always added, even when
        // empty. Example: module user, no group, key info and appendKey(42) give user:info:42, and
        // an empty generator gives an empty string.
        for (String part : new String[]{module, group, key}) {
            if (StringUtils.isNotBlank(part)) {
                joiner.add(part);
            }
        }
        appendKeys.forEach(joiner::add);
        return joiner.toString();
    }
}

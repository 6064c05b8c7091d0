package com.zennerix.newidea.component.redis;

/**
 * Redis键生成器，按 模块:分组:键:追加部分 拼接
 */
public interface KeyGenerator {

    /**
     * 复制一个新的键生成器，修改副本不影响原对象
     *
     * @return 副本
     */
    KeyGenerator copy();

    /**
     * 设置模块
     *
     * @param module 模块名
     * @return 当前生成器
     */
    KeyGenerator setModule(String module);

    /**
     * 设置分组
     *
     * @param group 分组名
     * @return 当前生成器
     */
    KeyGenerator setGroup(String group);

    /**
     * 设置键
     *
     * @param key 键名
     * @return 当前生成器
     */
    KeyGenerator setKey(String key);

    /**
     * 在键的末尾追加一段
     *
     * @param part 追加部分
     * @return 当前生成器
     */
    KeyGenerator appendKey(Object part);

    /**
     * 生成完整的键
     *
     * @return 键
     */
    String gen();
}

package com.zennerix.component.oncejob.enums;

/**
 * 任务存储策略
 *
 */
public enum RepositoryStrategy {

    /**
     * 保存到内存中
     * 1、程序挂掉，任务没有了
     * 2、扩展性差
     * 3、不需要依赖额外的组件
     */
    MEMORY,

    /**
     * 保存到redis当中
     *
     * 1、程序挂掉，任务任然可以被执行
     * 2、扩展性好
     * 3、需要依赖redis，若redis挂掉，任务也会被认为执行失败
     */
    REDIS,

    /**
     * 保存到mysql当中
     *
     * 1、程序挂掉，任务仍然被执行
     * 2、扩展性好
     * 3、需要依赖mysql，若mysql挂掉，任务也会被认为执行失败
     */
    MYSQL


}

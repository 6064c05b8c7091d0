package com.zennerix.newidea.component.core;

/**
 * 预热器：应用就绪后、对外服务前执行的预热处理
 */
public interface PreheatPhaser {

    /**
     * 执行预热，失败时抛出异常
     */
    void handle();
}

package com.zennerix.newidea.dubbo;

/**
 * 演示用的远程 Dubbo 接口（没有实现，也没有注册中心）
 */
public interface DemoRemote {
    /**
     * Through the proxy, the test expects null here.
     */
    String hello(String name);

    /**
     * With a primitive return, the proxy must give 0, because null cannot be unboxed.
     */
    int count();
}

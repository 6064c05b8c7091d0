/*
 * A bean annotated as a Dubbo service that holds one DemoRemote reference under each of the two
 * reference annotations, for tests to call.
 */
package com.zennerix.newidea.dubbo;

import org.apache.dubbo.config.annotation.DubboReference;
import org.apache.dubbo.config.annotation.DubboService;
import org.apache.dubbo.config.annotation.Reference;

/**
 * 测试用：Dubbo 服务成为普通 Bean，其 Dubbo 引用是空实现的代理
 */
@DubboService
public class DemoDubboService {
    @DubboReference
    DemoRemote remote;
    @Reference
    DemoRemote oldRemote;
}

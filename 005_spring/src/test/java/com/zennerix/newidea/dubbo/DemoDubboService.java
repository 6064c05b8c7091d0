package com.zennerix.newidea.dubbo;

import org.apache.dubbo.config.annotation.DubboReference;
import org.apache.dubbo.config.annotation.DubboService;
import org.apache.dubbo.config.annotation.Reference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;

/**
 * 演示：Dubbo 服务成为普通 Bean，其 Dubbo 引用是空实现的代理
 */
@DubboService
public class DemoDubboService implements ApplicationRunner {
    private static final Logger log = LoggerFactory.getLogger(DemoDubboService.class);

    @DubboReference
    DemoRemote remote;
    @Reference
    DemoRemote oldRemote;

    @Override
    public void run(ApplicationArguments args) {
        log.info("Dubbo引用的调用结果：hello={}, count={}", remote.hello("dubbo"), oldRemote.count());
    }
}

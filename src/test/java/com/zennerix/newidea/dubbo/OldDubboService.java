package com.zennerix.newidea.dubbo;

import org.apache.dubbo.config.annotation.Service;

/**
 * 演示：旧注解 {@link Service} 标注的 Dubbo 服务
 */
@Service
public class OldDubboService {
}

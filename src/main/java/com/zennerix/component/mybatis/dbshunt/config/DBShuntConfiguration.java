package com.zennerix.component.mybatis.dbshunt.config;

import com.baomidou.mybatisplus.autoconfigure.MybatisPlusAutoConfiguration;
import com.zennerix.component.mybatis.dbshunt.impl.DBstrategyImpl;
import com.zennerix.component.mybatis.dbshunt.strategy.TableHandlerProxy;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * 分表组件：注册 DBShuntMapper 与分表服务
 */
@Configuration
@AutoConfigureAfter(MybatisPlusAutoConfiguration.class)
@MapperScan("com.zennerix.component.mybatis.dbshunt.mapper")
@Import({DBstrategyImpl.class, TableHandlerProxy.class})
public class DBShuntConfiguration {
}

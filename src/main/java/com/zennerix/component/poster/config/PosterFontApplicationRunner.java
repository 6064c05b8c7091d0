/*
 * Runs once after the Spring application has started and calls FontManage.init eagerly, unless the
 * configuration asks for lazy initialization.
 */
package com.zennerix.component.poster.config;

import com.zennerix.component.poster.utils.FontManage;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class PosterFontApplicationRunner implements ApplicationRunner {

    private static final Logger log = LoggerFactory.getLogger(PosterFontApplicationRunner.class);

    @Resource
    private PosterConfigurationProperties properties;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // lazyInit defaults to true, so fonts are initialized here only when
        // poster.config.lazy-init is explicitly set to false.
        if (properties.isLazyInit()) {
            return;
        }
        FontManage.init();
    }

}

/*
 * Registers each font file found under fonts/ on the class path with the local graphics
 * environment, once, so text elements can use those fonts by name.
 */
package com.zennerix.component.poster.utils;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * 字体管理：把类路径 fonts/ 下的字体文件注册到图形环境，模板即可按字体名称使用；未注册的字体名称回落到 Java 的逻辑字体
 */
public final class FontManage {

    private static final Logger log = LoggerFactory.getLogger(FontManage.class);

    private static volatile boolean initialized = false;

    private FontManage() {
    }

    /**
     * 注册字体，只执行一次
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        // The flag is set before loading, so a failed lookup or a bad font is not retried by later
        // calls; synchronized keeps two first calls from registering twice.
        initialized = true;
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try {
            // classpath*: collects fonts/ folders from every jar and directory on the class path,
            // not just the first one found.
            for (Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath*:fonts/*.*")) {
                try (InputStream inputStream = resource.getInputStream()) {
                    // Each file is read as TrueType; an unreadable file is logged and skipped, and
                    // the rest still load.
                    Font font = Font.createFont(Font.TRUETYPE_FONT, inputStream);
                    environment.registerFont(font);
                    log.info("注册字体：{}", font.getFontName());
                } catch (IOException | FontFormatException e) {
                    log.error("字体加载失败：{}", resource, e);
                }
            }
        } catch (IOException e) {
            log.error("字体查找失败", e);
        }
    }
}

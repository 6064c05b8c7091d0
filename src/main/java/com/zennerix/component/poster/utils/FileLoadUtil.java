/*
 * Reads a local file, a class path resource or a URL fully into memory and returns a new byte
 * stream over it. It can keep the bytes in a static cache keyed by the path string.
 */
package com.zennerix.component.poster.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.util.StreamUtils;

/**
 * 文件加载：支持类路径（classpath: 前缀或相对路径）、本地文件与 URL
 */
public final class FileLoadUtil {

    private static final Logger log = LoggerFactory.getLogger(FileLoadUtil.class);

    /**
     * Keys are the path strings exactly as passed, so two spellings of one file are cached as two
     * entries.
     */
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private static final DefaultResourceLoader RESOURCE_LOADER = new DefaultResourceLoader();

    private FileLoadUtil() {
    }

    /**
     * 加载文件
     *
     * @param path  文件地址
     * @param cache 是否缓存文件内容（如模板背景图）
     * @return 文件内容，加载失败返回 null
     */
    public static InputStream load(String path, boolean cache) {
        byte[] bytes = cache ? CACHE.get(path) : null;
        if (bytes == null) {
            // An existing regular file is used first; otherwise Spring's loader resolves
            // classpath: and URL forms and treats a plain path as a class path resource.
            Resource resource = new File(path).isFile() ? new FileSystemResource(path) : RESOURCE_LOADER.getResource(path);
            try (InputStream inputStream = resource.getInputStream()) {
                bytes = StreamUtils.copyToByteArray(inputStream);
            } catch (IOException e) {
                log.error("文件加载失败：{}", path, e);
                // Failures are not cached, so the next call tries again.
                return null;
            }
            if (cache) {
                CACHE.put(path, bytes);
            }
        }
        // Each call gets its own stream over the bytes, so a caller can read and close it without
        // touching the cached array.
        return new ByteArrayInputStream(bytes);
    }
}

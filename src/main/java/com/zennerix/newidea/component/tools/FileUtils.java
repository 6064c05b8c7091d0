/*
 * File helpers: resolve the absolute path of the location this class was loaded from, and create a
 * file with its parent directories when it is absent.
 */
package com.zennerix.newidea.component.tools;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 类路径根目录
     */
    public static String getClassRootPath() {
        // The URL path is percent-decoded as UTF-8 first, so a directory whose name contains %20
        // maps to a real path with a space.
        return new File(org.springframework.util.StringUtils.uriDecode(
                FileUtils.class.getProtectionDomain().getCodeSource().getLocation().getPath(), StandardCharsets.UTF_8)).getAbsolutePath();
    }

    /**
     * 文件不存在时创建它及其目录
     */
    public static void checkAndCreateFile(File file) throws IOException {
        // touch would also update the timestamp of an existing file, so the exists check leaves
        // existing files untouched.
        if (!file.exists()) {
            org.apache.commons.io.FileUtils.touch(file);
        }
    }
}

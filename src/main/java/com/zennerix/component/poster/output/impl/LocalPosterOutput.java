/*
 * Copies a rendered poster file into a poster folder under the class root path, named by the
 * context's unique key and file extension, and can check for or delete that same file. All three
 * operations build the location through posterFile, so they agree on where a poster is.
 */
package com.zennerix.component.poster.output.impl;

import com.zennerix.component.poster.context.PosterContext;
import com.zennerix.component.poster.output.IPosterOutput;
import com.zennerix.newidea.component.tools.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 海报保存到本地目录（类路径根目录下的 poster/），文件名为海报的唯一键
 */
public class LocalPosterOutput implements IPosterOutput {

    private static final Logger log = LoggerFactory.getLogger(LocalPosterOutput.class);

    @Override
    public String output(PosterContext posterContext, File posterFile) {
        if (posterFile == null) {
            // A missing input gives an empty string, the same result as a failed copy.
            return "";
        }
        File target = posterFile(posterContext);
        try {
            FileUtils.checkAndCreateFile(target);
            // REPLACE_EXISTING lets a poster for the same key be written again over the old file.
            Files.copy(posterFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            log.error("海报保存失败：{}", target.getAbsolutePath(), e);
            return "";
        }
        return target.getAbsolutePath();
    }

    @Override
    public void remove(PosterContext posterContext) {
        File file = posterFile(posterContext);
        if (file.exists() && !file.delete()) {
            log.warn("海报未能移除：{}", file.getAbsolutePath());
        }
    }

    @Override
    public String exists(PosterContext posterContext) {
        File file = posterFile(posterContext);
        // A missing file is reported as null, while output reports failure with an empty string.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    private File posterFile(PosterContext posterContext) {
        return new File(FileUtils.getClassRootPath() + File.separator + "poster" + File.separator
                + posterContext.obtainUniqueKey() + "." + posterContext.getFileExtension());
    }
}

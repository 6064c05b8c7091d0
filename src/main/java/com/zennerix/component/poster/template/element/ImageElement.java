/*
 * Draws an image, found through the context value under the element's key, scaled into its width
 * and height at x and y. loadImage is shared with subclasses such as the circular variant. Each
 * failure path returns null, so render just skips the element.
 */
package com.zennerix.component.poster.template.element;

import com.zennerix.component.poster.context.PosterContext;
import com.zennerix.component.poster.utils.FileLoadUtil;
import com.zennerix.newidea.component.tools.StringUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图片元素：取值为图片地址（类路径、文件或 URL）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ImageElement extends AbstractElement {

    private static final Logger log = LoggerFactory.getLogger(ImageElement.class);

    /**
     * 绘制宽度
     */
    private int width;

    /**
     * 绘制高度
     */
    private int height;

    @Override
    public void render(Graphics2D graphics2D, PosterContext posterContext) {
        BufferedImage image = loadImage(posterContext);
        if (image != null) {
            graphics2D.drawImage(image, getX(), getY(), width, height, null);
        }
    }

    /**
     * 读取取值对应的图片，读取不到时返回 null
     */
    protected BufferedImage loadImage(PosterContext posterContext) {
        String path = posterContext.getValue(getKey());
        if (StringUtils.isBlank(path)) {
            return null;
        }
        // Caching is off, so each render reads the source again; try-with-resources closes the
        // stream.
        try (InputStream inputStream = FileLoadUtil.load(path, false)) {
            // A null stream means FileLoadUtil has already logged the failure; ImageIO.read also
            // returns null when no reader recognises the format.
            return inputStream == null ? null : ImageIO.read(inputStream);
        } catch (IOException e) {
            log.error("图片读取失败：{}", path, e);
            return null;
        }
    }
}

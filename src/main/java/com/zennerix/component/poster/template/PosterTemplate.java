/*
 * Loads a background image, draws the template's configured elements onto it and writes the result
 * to a temporary image file. Fields are bound from XML by XStream: name and backgroundImage from
 * attributes, and the four element lists from repeated text, qrcode, image and circular child
 * tags. render draws every element returned by getAllElements, in that list's order, onto the
 * background's own graphics. It returns null instead of throwing when the image cannot be loaded
 * or an I/O step fails, so callers must check for null.
 */
package com.zennerix.component.poster.template;

import com.zennerix.component.poster.context.PosterContext;
import com.zennerix.component.poster.template.element.AbstractElement;
import com.zennerix.component.poster.template.element.CircularImageElement;
import com.zennerix.component.poster.template.element.ImageElement;
import com.zennerix.component.poster.template.element.QrcodeElement;
import com.zennerix.component.poster.template.element.TextElement;
import com.zennerix.component.poster.utils.FileLoadUtil;
import com.zennerix.component.poster.utils.FontManage;
import com.zennerix.newidea.component.tools.DateUtils;
import com.zennerix.newidea.component.tools.FileUtils;
import com.google.common.collect.Lists;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import lombok.Data;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置文件类
 * 请不要直接修改字段名，原因是映射xml文件的时候会使用字段名匹配
 */
@XStreamAlias("template")
@Data
public class PosterTemplate {

    private static final Logger LOGGER = LoggerFactory.getLogger(PosterTemplate.class);

    /**
     * 所有元素（非子标签，用于缓存结果）
     */
    private List<AbstractElement> elements;
    /**
     * 声明XML模板名称
     */
    @XStreamAsAttribute
    private String name;
    /**
     * 海报背景图
     */
    @XStreamAsAttribute
    private String backgroundImage;
    /**
     * 文本类元素
     */
    @XStreamImplicit(itemFieldName = "text")
    private List<TextElement> textElements = Lists.newArrayList();
    /**
     * 二维码元素
     */
    @XStreamImplicit(itemFieldName = "qrcode")
    private List<QrcodeElement> qrcodeElements = Lists.newArrayList();
    /**
     * 图片元素
     */
    @XStreamImplicit(itemFieldName = "image")
    private List<ImageElement> imageElements = Lists.newArrayList();
    /**
     * 圆形图片元素
     */
    @XStreamImplicit(itemFieldName = "circular")
    private List<CircularImageElement> circularImageElements = Lists.newArrayList();

    /**
     * 渲染
     *
     * @param posterContext 海报携带参数
     * @return 渲染好的海报图
     */
    public File render(PosterContext posterContext) {
        // Called on every render, before any element draws text.
        FontManage.init();
        String imagePath = backgroundImage;
        // A main image supplied by the context replaces the template's background for this render
        // only; the template field itself is left unchanged.
        if (null != posterContext.getMainImage()) {
            imagePath = posterContext.getMainImage();
        }
        try (InputStream inputStream = FileLoadUtil.load(imagePath, true)) {
            if (inputStream == null) {
                // A missing source gives null without logging, unlike the IOException path below.
                return null;
            }
            BufferedImage backgroundImageBuffered = ImageIO.read(inputStream);
            if (backgroundImageBuffered == null) {
                // ImageIO.read returns null when no registered reader can decode the stream, so
                // this is turned into an IOException and reaches the shared logging path.
                throw new IOException("无法解码的图片：" + imagePath);
            }
            Graphics2D posterGraphics2D = backgroundImageBuffered.createGraphics();
            // Elements draw straight into the loaded image's pixels, so the decoded background
            // becomes the output poster.
            posterGraphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            // 渲染元素
            for (AbstractElement element : getAllElements()) {
                element.render(posterGraphics2D, posterContext);
            }
            posterGraphics2D.dispose();
            // The path combines the class root, a temp folder, the formatted current time and the
            // context's hash code. Contexts with equal hash codes in the same formatted time
            // therefore share one file.
            String tempImgFileName = FileUtils.getClassRootPath() + File.separator + "temp/" +
                    DateUtils.PATTERN_NO_DELIMITER_FORMAT.get().format(new Date()) + "/" + posterContext.hashCode()
                    + "." + posterContext.getFileExtension();
            File tempImgFile = new File(tempImgFileName);
            FileUtils.checkAndCreateFile(tempImgFile);
            // ImageIO.write returns false when no writer exists for the extension, which would
            // otherwise leave an empty or missing file.
            if (!ImageIO.write(backgroundImageBuffered, posterContext.getFileExtension(), tempImgFile)) {
                throw new IOException("不支持的图片格式：" + posterContext.getFileExtension());
            }
            return tempImgFile;
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            LOGGER.error("文件读取失败，请求参数：{},当前模板配置：{}", posterContext, this);
            // The template itself is logged, which relies on the Lombok-generated toString.
            return null;
        }

    }

    /**
     * Text elements come first, then qrcodes, images and circular images, so later kinds are
     * painted over earlier ones. The list is built once and then reused, so later edits to the
     * source lists are not seen.
     */
    private List<AbstractElement> getAllElements() {
        if (elements == null) {
            elements = Lists.newArrayList();
            if (null != textElements) {
                elements.addAll(textElements);
            }
            if (null != qrcodeElements) {
                elements.addAll(qrcodeElements);
            }
            if (null != imageElements) {
                elements.addAll(imageElements);
            }
            if (null != circularImageElements) {
                elements.addAll(circularImageElements);
            }
        }
        return elements;
    }
}

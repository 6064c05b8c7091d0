/*
 * Encodes the context value under the element's key as a size by size QR code and draws it
 * unscaled at x and y. Blank content or an encoding failure leaves the code off the poster.
 */
package com.zennerix.component.poster.template.element;

import com.zennerix.component.poster.context.PosterContext;
import com.zennerix.newidea.component.tools.StringUtils;
import com.google.common.collect.ImmutableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Graphics2D;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 二维码元素：取值为二维码内容
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class QrcodeElement extends AbstractElement {

    private static final Logger log = LoggerFactory.getLogger(QrcodeElement.class);

    /**
     * 二维码边长
     */
    private int size;

    @Override
    public void render(Graphics2D graphics2D, PosterContext posterContext) {
        String content = posterContext.getValue(getKey());
        if (StringUtils.isBlank(content)) {
            return;
        }
        try {
            // UTF-8 lets non-ASCII content encode correctly, and a margin of 1 keeps the quiet
            // border narrow; MatrixToImageWriter turns the bit matrix into a black and white
            // image.
            graphics2D.drawImage(MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, size, size, ImmutableMap.of(EncodeHintType.CHARACTER_SET, "UTF-8",
                            EncodeHintType.MARGIN, 1))), getX(), getY(), null);
        } catch (WriterException e) {
            // Only the error is logged, and the rest of the poster still renders.
            log.error("二维码生成失败：{}", content, e);
        }
    }
}

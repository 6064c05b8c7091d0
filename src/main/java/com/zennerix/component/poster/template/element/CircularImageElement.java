/*
 * Draws the keyed image cut to the ellipse that fits inside its width and height box, which is a
 * circle when the two are equal.
 */
package com.zennerix.component.poster.template.element;

import com.zennerix.component.poster.context.PosterContext;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 圆形图片元素（如头像）：图片裁成宽高内切的圆形后绘制
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CircularImageElement extends ImageElement {

    @Override
    public void render(Graphics2D graphics2D, PosterContext posterContext) {
        BufferedImage image = loadImage(posterContext);
        if (image == null) {
            return;
        }
        // ARGB gives the scratch canvas transparent pixels outside the ellipse; width and height
        // must be positive, or BufferedImage rejects them.
        BufferedImage circular = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = circular.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.fill(new Ellipse2D.Double(0, 0, getWidth(), getHeight()));
        // SrcIn keeps source pixels only where the filled ellipse already set alpha, so the image,
        // scaled to the box, shows inside the ellipse and stays transparent outside it.
        g.setComposite(AlphaComposite.SrcIn);
        g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
        g.dispose();
        graphics2D.drawImage(circular, getX(), getY(), null);
    }
}

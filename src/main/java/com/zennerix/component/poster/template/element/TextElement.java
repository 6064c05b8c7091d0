/*
 * Draws the context value under the element's key as one line of plain text in the configured
 * font, size and hex color, and skips blank values.
 */
package com.zennerix.component.poster.template.element;

import com.zennerix.component.poster.context.PosterContext;
import com.zennerix.newidea.component.tools.StringUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 文本元素
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TextElement extends AbstractElement {

    /**
     * 字体名称
     */
    private String font = Font.DIALOG;

    /**
     * 字号
     */
    private int fontSize = 14;

    /**
     * 文字颜色，如 #333333
     */
    private String color = "#000000";

    @Override
    public void render(Graphics2D graphics2D, PosterContext posterContext) {
        String text = posterContext.getValue(getKey());
        if (StringUtils.isBlank(text)) {
            return;
        }
        // Font and color stay set on the shared graphics after this call, so later elements see
        // them unless they set their own.
        graphics2D.setFont(new Font(font, Font.PLAIN, fontSize));
        // Color.decode throws NumberFormatException for a string it cannot parse as a number.
        graphics2D.setColor(Color.decode(color));
        graphics2D.drawString(text, getX(), getY());
    }
}

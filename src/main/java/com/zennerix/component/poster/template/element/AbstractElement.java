package com.zennerix.component.poster.template.element;

import com.zennerix.component.poster.context.PosterContext;

import java.awt.Graphics2D;

import lombok.Data;

/**
 * 海报元素：在海报上的位置与取值的键
 */
@Data
public abstract class AbstractElement {

    /**
     * 横坐标
     */
    private int x;

    /**
     * 纵坐标（文本为基线位置）
     */
    private int y;

    /**
     * 取值的键，对应 PosterContext.extraMap 中的键
     */
    private String key;

    /**
     * 将元素绘制到海报上
     *
     * @param graphics2D    海报画布
     * @param posterContext 海报携带参数
     */
    public abstract void render(Graphics2D graphics2D, PosterContext posterContext);
}

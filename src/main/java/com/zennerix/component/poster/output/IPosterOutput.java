package com.zennerix.component.poster.output;

import com.zennerix.component.poster.context.PosterContext;

import java.io.File;

/**
 * Stores a generated poster and returns its accessible address; exists returns that address, or
 * null when the poster is absent.
 */
public interface IPosterOutput {

    /**
     * 输出实际海报
     *
     * @param posterContext 请求参数
     * @param posterFile    生产的海报图片文件
     * @return 可以访问得到的海报图片地址
     */
    String output(PosterContext posterContext, File posterFile);

    /**
     * 移除旧的海报
     *
     * @param posterContext 请求参数
     */
    void remove(PosterContext posterContext);

    /**
     * 判断当前资源存不存在。
     * 存在时直接返回文件路径，不存在返回NULL
     *
     * @param posterContext 请求参数
     * @return 不存在 or 存在的地址
     */
    String exists(PosterContext posterContext);
}

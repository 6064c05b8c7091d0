/*
 * Turns a poster request into the path of a finished poster. When overwrite is off, it first asks
 * the output whether a poster already exists and returns that path. Otherwise it finds the
 * configured template by name, renders it to a temporary file, passes the file to the output and
 * then deletes it. An empty string means no template matched.
 */
package com.zennerix.component.poster.engine;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;

import com.zennerix.component.poster.config.PosterConfigurationProperties;
import com.zennerix.component.poster.context.PosterContext;
import com.zennerix.component.poster.output.IPosterOutput;
import com.zennerix.component.poster.output.impl.LocalPosterOutput;
import com.zennerix.component.poster.template.PosterTemplate;
import com.zennerix.newidea.component.tools.StringUtils;

import java.io.File;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PosterEngine {

    private static final Logger log = LoggerFactory.getLogger(PosterEngine.class);

    private final PosterConfigurationProperties posterConfigurationProperties;

    @Autowired
    public PosterEngine(PosterConfigurationProperties posterConfigurationProperties) {
        this.posterConfigurationProperties = posterConfigurationProperties;
    }

    /**
     * Used for every request that does not supply its own output; one instance is shared by all
     * calls on this bean.
     */
    private IPosterOutput defaultPosterOutput = new LocalPosterOutput();

    public String generate(PosterContext context) {
        TimeInterval timer = DateUtil.timer();
        if (log.isDebugEnabled()) {
            log.debug("开始创建海报，创建参数：{}", context);
        }

        IPosterOutput posterOutput = context.getPosterOutput();
        if (posterOutput == null) {
            posterOutput = defaultPosterOutput;
        }

        // 判断图片地址是否存在
        if (!context.isOverwrite()) {
            // A blank result from the output means no existing poster was found, so generation
            // continues.
            String posterPath = posterOutput.exists(context);
            if (StringUtils.isNotBlank(posterPath)) {
                log.debug("命中缓存，直接返回海报地址：{}，总耗时：{}", posterPath, timer.intervalMs());
                return posterPath;
            }
        }

        // 装载模板
        PosterTemplate tmpl = loadTemplate(context);
        if (tmpl == null) {
            log.error("不存在[{}]对应的模板，请检查配置", context.getTemplate());
            // An unknown template is reported by an empty result, not by an exception.
            return "";
        }

        // 创建合成的海报文件
        File tempPosterFile = null;
        try {
            // 渲染图片
            tempPosterFile = tmpl.render(context);

            String output = posterOutput.output(context, tempPosterFile);

            if (log.isDebugEnabled()) {
                log.debug("海报合成结束，总耗时：{}", timer.intervalMs());
            }

            return output;
        } finally {
            // This runs whether render or output succeeds or throws, so the temporary file is
            // removed on both paths; a failed delete is only logged.
            if (null != tempPosterFile && tempPosterFile.exists() && !tempPosterFile.delete()) {
                log.warn("文件未正常移除，文件路径：{}", tempPosterFile.getAbsolutePath());
            }
        }
    }

    /**
     * 加载模板
     */
    private PosterTemplate loadTemplate(PosterContext context) {
        // Linear scan that compares the requested name with each template's name property. The
        // first match in the map's iteration order is returned, and null means none matched.
        for (Map.Entry<String, PosterTemplate> entry : posterConfigurationProperties.getTemplateMap().entrySet()) {
            if (StringUtils.equals(context.getTemplate(), entry.getValue().getName())) {
                return entry.getValue();
            }
        }
        return null;
    }

}

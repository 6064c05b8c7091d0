/*
 * Holds one poster request: the template name, the content values keyed by field, an overwrite
 * flag, an optional output target and file options. Its Lombok hashCode leaves out overwrite and
 * posterOutput, and it serves as the default unique key, so requests with equal remaining fields
 * produce the same key.
 */
package com.zennerix.component.poster.context;

import com.zennerix.component.poster.output.IPosterOutput;
import com.zennerix.newidea.component.tools.StringUtils;
import com.google.common.collect.Maps;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@ApiModel(description = "海报生成参数")
public class PosterContext {

    @ApiModelProperty(value = "绘制的模板名称，详见海报配置文档:http://wiki.example/pages/viewpage.action?pageId=25991391", required = true)
    private String template;

    @EqualsAndHashCode.Exclude
    @ApiModelProperty("是否覆盖生成，默认不进行覆盖")
    private boolean overwrite = false;

    @ApiModelProperty("生成海报的宽度（不传默认使用模板的宽度）(暂未实现)")
    private Integer width;

    @ApiModelProperty("生成海报的高度（不传默认使用模板的高度）(暂未实现)")
    private Integer height;

    @ApiModelProperty("判断是否覆盖文件的唯一键值，不传递将使用参数hash作为键值")
    private String uniqueKey;

    /**
     * Expiry is in seconds and defaults to ninety days: 60 * 60 * 24 * 90 = 7,776,000.
     */
    @ApiModelProperty("海报的过期时间")
    private Long expired = 60 * 60 * 24 * 90L;

    @ApiModelProperty("海报生成的内容，键值详见海报配置文档：http://wiki.example/pages/viewpage.action?pageId=25991391")
    private Map<String, String> extraMap;

    @EqualsAndHashCode.Exclude
    @ApiModelProperty(hidden = true)
    private IPosterOutput posterOutput;

    @ApiModelProperty("海报图片文件的后缀，默认为png")
    private String fileExtension = "png";

    @ApiModelProperty("强制指定背景底图，优先于模板中设定的图片")
    private String mainImage;

    /**
     * 获取扩展数据中的值
     */
    public String getValue(String fieldName) {
        // If the map was never set or the field is absent, the result is an empty string, so
        // callers can test text without a null check for those cases.
        if (null == extraMap) {
            return "";
        }
        return extraMap.getOrDefault(fieldName, "");
    }

    /**
     * 添加文字内容
     */
    public void addValue(String key, String value) {
        // 初始化map
        if (extraMap == null) {
            // The map is created on first add, so a context built without extra data can still be
            // filled one value at a time.
            extraMap = Maps.newHashMap();
        }
        extraMap.put(key, value);
    }

    /**
     * Returns the caller's key when it has non-blank text, otherwise a key derived from the
     * request's content.
     */
    public String obtainUniqueKey() {
        if (StringUtils.isNotBlank(uniqueKey)) {
            return uniqueKey;
        }

        // The key is the decimal form of hashCode, which can be negative. For example, two
        // contexts that differ only in overwrite or posterOutput get the same key.
        return this.hashCode() + "";
    }
}

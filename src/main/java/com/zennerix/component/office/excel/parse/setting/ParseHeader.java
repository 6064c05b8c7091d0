package com.zennerix.component.office.excel.parse.setting;

import java.util.Map;

import lombok.Data;

/**
 * excel解析的表头
 */
@Data
public class ParseHeader {

    /**
     * 列下标，从0开始
     */
    private int colIndex;

    /**
     * 表头标题
     */
    private String title;

    /**
     * 扩展参数，解析时放入单元格转换上下文
     */
    private Map<String, Object> extend;
}

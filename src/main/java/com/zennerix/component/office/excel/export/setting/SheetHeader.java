package com.zennerix.component.office.excel.export.setting;

import java.util.Map;

import lombok.Data;

/**
 * excel导出的表头
 */
@Data
public class SheetHeader {

    /**
     * 表头标题
     */
    private String title;

    /**
     * 列宽（字符数），为0时使用sheet页默认列宽
     */
    private int width;

    /**
     * 扩展参数，导出时放入单元格转换上下文
     */
    private Map<String, Object> extend;
}

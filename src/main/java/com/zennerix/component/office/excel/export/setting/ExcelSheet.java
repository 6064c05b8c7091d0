/*
 * Holds the settings for one exported sheet: its headers, name, header freezing, content title,
 * default column width and a free-form map of extra data.
 */
package com.zennerix.component.office.excel.export.setting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * excel导出的sheet页配置
 */
@Data
public class ExcelSheet {

    /**
     * 表头
     */
    private List<SheetHeader> headers;

    /**
     * sheet页名称，为空时使用默认名称
     */
    private String sheetName;

    /**
     * 是否冻结表头
     */
    private boolean freezeHeader;

    /**
     * 内容标题
     */
    private String contentTitle;

    /**
     * 默认列宽（字符数），为0时自动列宽
     */
    private int defaultWidth;

    /**
     * 扩展数据
     */
    private Map<String, Object> extendData = new HashMap<>();

    /**
     * 添加扩展数据
     */
    public void addExtendData(String key, Object value) {
        // A repeated key overwrites the earlier value.
        extendData.put(key, value);
    }

    /**
     * 是否有扩展数据
     */
    public boolean hasExtendData() {
        // A newly created sheet reports false, because the map starts empty.
        return !extendData.isEmpty();
    }
}

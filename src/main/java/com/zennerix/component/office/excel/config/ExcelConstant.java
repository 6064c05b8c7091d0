/*
 * Holds the string keys under which the Excel code stores and reads entries in the extend map of
 * the shared cell-conversion context, such as the export setting, the value of the cell being
 * written, and dictionary and boolean labels. Each key's value equals its own name, so no two keys
 * collide.
 */
package com.zennerix.component.office.excel.config;

/**
 * Excel操作所用公共常量
 */
public final class ExcelConstant {

    /**
     * 单元格内容类型，作为SpringBeanType属性的key放入CellValueConvertContext上下文中，
     * 用于第一类单元格解析器的解析
     */
    public static final String CELL_VALUE_CLASS = "CELL_VALUE_CLASS";

    /**
     * 从Context上下文中获取解析excel文件时所设置读取的表头
     */
    public static final String PARSE_HEADER = "PARSE_HEADER";

    /**
     * 从Context上下文中获取创建excel文件时所设置导出的表头
     */
    public static final String EXPORT_HEADER = "EXPORT_HEADER";

    /**
     * 从Context上下文中获取excel导出时所设置配置信息
     */
    public static final String EXPORT_SETTING = "EXPORT_SETTING";

    /**
     * 从Context上下文中获取excel解析时所设置配置信息
     */
    public static final String PARSE_SETTING = "PARSE_SETTING";

    /**
     * 第二类解析器从Context上下文中获取所要转换的字符串值
     */
    public static final String SET_CELL_VALUE = "SET_CELL_VALUE";

    /**
     * 第二类转换器从Context上下文中获取所要转换的字典类型
     */
    public static final String DICT_TYPE = "DICT_TYPE";

    /**
     * 第二类转换器从Context上下文中获取所要转换的字典组
     */
    public static final String DICT_GROUP = "DICT_GROUP";

    /**
     * 第二类转换器从Context上下文中获取所要转换的boolean类型true字段
     */
    public static final String BOOLEAN_TRUE_LABEL = "BOOLEAN_TRUE_LABEL";

    /**
     * 第二类转换器从Context上下文中获取所要转换的boolean类型false字段
     */
    public static final String BOOLEAN_FALSE_LABEL = "BOOLEAN_FALSE_LABEL";

    /**
     * The private constructor keeps the class from being instantiated; it only holds keys.
     */
    private ExcelConstant() {
    }

}

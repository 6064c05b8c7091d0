package com.zennerix.component.office.excel.export.setting;

import java.util.List;

import lombok.Data;

/**
 * excel导出配置，所有导出配置类的父类
 */
@Data
public class ExportSetting {

    /**
     * 导出的sheet页
     */
    private List<ExcelSheet> sheets;
}

package com.zennerix.component.office.excel.export.themes;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;

/**
 * 样式创造者
 */
public interface CellStyleCreater {

    /**
     * 创建样式
     */
    CellStyle create();
    
    /**
     * 设置HSSFWorkbook对象
     */
    void setWorkbook(HSSFWorkbook workbook);
}

/*
 * Holds the HSSFWorkbook passed to setWorkbook in a protected field for subclasses to use when
 * create() builds a CellStyle. The field stays null until setWorkbook has been called.
 */
package com.zennerix.component.office.excel.export.themes.impl;

import com.zennerix.component.office.excel.export.themes.CellStyleCreater;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;

/**
 * 样式创建抽象类
 */
public abstract class AbstractCellStyleCreater implements CellStyleCreater {

    /**
     * 生成到excel文件的 workbook
     */
    protected HSSFWorkbook workbook;
    
    @Override
    public abstract CellStyle create();
    
    @Override
    public void setWorkbook(HSSFWorkbook workbook) {
        this.workbook = workbook;
    }

}

/*
 * Base class for cell converters that gives subclasses shortcuts into the manager's per-thread
 * context: the cell, its type, the value to write and the class to read into. setCellValueManage
 * must run before any of these helpers, or they throw NullPointerException. The manager's
 * constructor calls it on each converter it receives.
 */
package com.zennerix.component.office.excel.format.impl;

import com.zennerix.component.office.excel.config.ExcelConstant;
import com.zennerix.component.office.excel.format.CellValueConvertContext;
import com.zennerix.component.office.excel.format.CellValueConverter;
import com.zennerix.component.office.excel.format.CellValueManage;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 单元格值转换抽象类，从管理者的上下文中取正在处理的单元格与值
 */
public abstract class AbstractCellConverter implements CellValueConverter {

    /**
     * getClass is called on the instance, so the logger is named after the concrete subclass.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 单元格值处理管理者
     */
    protected CellValueManage cellValueManage;

    @Override
    public void setCellValueManage(CellValueManage cellValueManage) {
        this.cellValueManage = cellValueManage;
    }

    /**
     * 单元格转换上下文
     */
    protected CellValueConvertContext getContext() {
        return cellValueManage.getContext();
    }

    /**
     * 正在处理的单元格
     */
    protected Cell getCell() {
        return getContext().getCell();
    }

    /**
     * 正在处理的单元格在excel中的类型
     */
    protected CellType getCellType() {
        return getCell().getCellType();
    }

    /**
     * 所要设置到单元格的值
     */
    protected Object getSetValue() {
        return getContext().getExtend(ExcelConstant.SET_CELL_VALUE);
    }

    /**
     * 解析时单元格值所要转成的类型
     */
    protected Class<?> getValueClass() {
        // Throws ClassCastException if the stored extra is not a Class; returns null if it is
        // absent.
        return (Class<?>) getContext().getExtend(ExcelConstant.CELL_VALUE_CLASS);
    }
}

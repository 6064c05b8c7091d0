/*
 * Hands reading and writing of the current cell to the first converter, in sorted order, whose
 * isMatch accepts the cell type held in a per-thread context. Callers fill the context (cell,
 * value to set, target class and extras) before calling setValue or getValue, and the converters
 * read from that same context. With no matching converter, writing stores the value's toString, or
 * an empty string for null. Reading then returns the cell's formatted display text.
 */
package com.zennerix.component.office.excel.format;

import com.zennerix.component.office.excel.config.ExcelConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.OrderComparator;

/**
 * 单元格值转换管理者：按order取第一个匹配单元格类型的转换器设值、取值，无匹配时按普通文本处理
 */
public class CellValueManage {

    private static final Logger log = LoggerFactory.getLogger(CellValueManage.class);

    /**
     * 单元格转换上下文，每个线程一份，同时进行的导出、解析互不干扰
     */
    private final ThreadLocal<CellValueConvertContext> context = ThreadLocal.withInitial(CellValueConvertContext::new);

    /**
     * 按order排序的转换器
     */
    private final List<CellValueConverter> converters;

    public CellValueManage(List<CellValueConverter> converters) {
        // The list is copied so that sorting leaves the caller's list unchanged; OrderComparator
        // puts lower order values first.
        this.converters = new ArrayList<>(converters);
        OrderComparator.sort(this.converters);
        // This back-reference lets each converter reach the manager's per-thread context.
        this.converters.forEach(converter -> converter.setCellValueManage(this));
    }

    public CellValueConvertContext getContext() {
        return context.get();
    }

    /**
     * 设置正在处理的单元格的值
     */
    public void setValue() {
        CellValueConverter converter = getConverter();
        if (null != converter) {
            converter.setValue();
            return;
        }
        Object value = getContext().getExtend(ExcelConstant.SET_CELL_VALUE);
        getContext().getCell().setCellValue(null == value ? "" : value.toString());
    }

    /**
     * 获取正在处理的单元格的值
     */
    public Object getValue() {
        CellValueConverter converter = getConverter();
        if (null != converter) {
            return converter.getValue();
        }
        // A new DataFormatter is created on each call and renders the cell as the text a user
        // would see.
        return new DataFormatter().formatCellValue(getContext().getCell());
    }

    /**
     * 第一个匹配当前单元格类型的转换器
     */
    private CellValueConverter getConverter() {
        for (CellValueConverter converter : converters) {
            // The list is sorted, so when two converters match the same type, the one with the
            // lower order wins.
            if (converter.isMatch(getContext().getCellType())) {
                log.debug("单元格类型{}使用转换器{}", getContext().getCellType(), converter.getClass().getSimpleName());
                return converter;
            }
        }
        return null;
    }
}

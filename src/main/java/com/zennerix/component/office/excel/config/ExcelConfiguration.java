/*
 * Registers the Spring beans for Excel export and parsing: a prototype-scoped theme-style holder,
 * the cell-value manager and two cell converters. Spring gathers every CellValueConverter bean,
 * including the boolean and money ones declared here, into the list it passes to the manager.
 * Because proxyBeanMethods is false, calling one of these methods directly builds a new object
 * each time.
 */
package com.zennerix.component.office.excel.config;

import com.zennerix.component.office.excel.export.themes.ExcelThemesManage;
import com.zennerix.component.office.excel.format.CellValueConverter;
import com.zennerix.component.office.excel.format.CellValueManage;
import com.zennerix.component.office.excel.format.impl.BooleanCellConverter;
import com.zennerix.component.office.excel.format.impl.MoneyCellConverter;

import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

/**
 * excel导出、解析所用的主题样式管理、单元格值转换管理与转换器
 */
@Configuration(proxyBeanMethods = false)
public class ExcelConfiguration {

    /**
     * 主题样式随workbook初始化，每个导出器各用一份，同时导出时互不替换
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public ExcelThemesManage excelThemesManage() {
        return new ExcelThemesManage();
    }

    @Bean
    public CellValueManage cellValueManage(List<CellValueConverter> converters) {
        // The manager copies this list, sorts it by order and hands itself to each converter.
        return new CellValueManage(converters);
    }

    @Bean
    public BooleanCellConverter booleanCellConverter() {
        return new BooleanCellConverter();
    }

    @Bean
    public MoneyCellConverter moneyCellConverter() {
        return new MoneyCellConverter();
    }
}

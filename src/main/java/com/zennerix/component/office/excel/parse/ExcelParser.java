package com.zennerix.component.office.excel.parse;

import com.zennerix.component.office.excel.format.CellValueManage;
import com.zennerix.component.office.excel.parse.setting.ParseSetting;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 构造一个excel的解析器
 */
public interface ExcelParser<T> {

	/**
	 * 获取单元格值转换管理者
	 */
	CellValueManage getCellValueManage();
	
	/**
	 * 设置单元格值转换管理者
	 */
	void setCellValueManage(CellValueManage cellValueManage);
	
	/**
	 * 解析Excel文件
	 * @param excelFile	excel文件 
	 * @param setting	解析器的参数设置
	 */
	List<T>	parse(File excelFile,ParseSetting setting);
	
	/**
	 * 解析Excel文件
	 * @param excelInputStream excel文件 的流
	 * @param setting	解析器的参数设置
	 */
	List<T>	parse(InputStream excelInputStream,ParseSetting setting);
}

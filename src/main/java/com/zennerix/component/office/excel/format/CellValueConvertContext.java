/*
 * Carries the current workbook, sheet, row, cell, target cell type and a map of extra parameters
 * for the cell value converters. The setters form a hierarchy, so callers set the outer level
 * first and then move inward. A new workbook clears everything below it, including the extra
 * parameters. A new sheet clears row, cell and type, a new row clears cell and type, and a new
 * cell resets the type to STRING.
 */
package com.zennerix.component.office.excel.format;

import com.zennerix.component.office.excel.config.ExcelConstant;
import com.zennerix.component.office.excel.export.setting.SheetHeader;
import com.zennerix.component.office.excel.format.config.CellTypeEnum;
import com.zennerix.component.office.excel.parse.setting.ParseHeader;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 单元格转换上下文
 */
public class CellValueConvertContext {

	/**
	 * 生成到excel文件的 workbook
	 */
	private Workbook workbook;
	
	/**
	 * 正在管理的sheet
	 */
	private Sheet sheet;
	
	/**
	 * 正在处理的行
	 */
	private Row row;
	
	/**
	 * 正在处理的单元格
	 */
	private Cell cell;
	
	/**
	 * 对应的单元格类型
	 */
	private CellTypeEnum cellType;
	
	/**
	 * 扩展参数
	 */
	private Map<String,Object> extend;
	
	/**
	 * 添加扩展参数
	 * @param key	key
	 * @param value	value
	 */
	public void addExtend(String key,Object value){
		if(null == extend){
			extend = Maps.newHashMap();
		}
		// For the export and parse header keys, the value is cast to the header type and its own
		// extend entries are copied flat into this map before the header itself is stored. So a
		// header carrying BOOLEAN_TRUE_LABEL makes getExtend(BOOLEAN_TRUE_LABEL) return that
		// label. A value of another type under these keys throws ClassCastException.
		if(StringUtils.equals(key, ExcelConstant.EXPORT_HEADER)){
			SheetHeader header = (SheetHeader) value;
			if(null != header && null != header.getExtend()){
				extend.putAll(header.getExtend());
			}
		}
		if(StringUtils.equals(key, ExcelConstant.PARSE_HEADER)){
			ParseHeader header = (ParseHeader) value;
			if(null != header && null !=header.getExtend()){
				extend.putAll(header.getExtend());
			}
		}
		extend.put(key, value);
	}
	
	/**
	 * 获取扩展参数值
	 */
	public Object getExtend(String key){
		// Returns null for a null key, or when no extend entry has been added yet.
		if (null != key && null != extend) {
			return extend.get(key);
		}
		return null;
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	public void setWorkbook(Workbook workbook) {
		this.workbook = workbook;

		this.sheet = null;
		this.row = null;
		this.cell = null;
		this.cellType = null;
		this.extend = null;
	}

	public Sheet getSheet() {
		return sheet;
	}

	/**
	 * 随着sheet的变化，row,cell,cellType都为空 需要重新初始化
	 */
	public void setSheet(Sheet sheet) {
		this.sheet = sheet;

		this.row = null;
		this.cell = null;
		this.cellType = null;
	}

	public Row getRow() {
		return row;
	}

	/**
	 * 随着row的变化，cell,cellType都为空 需要重新初始化
	 */
	public void setRow(Row row) {
		this.row = row;
		this.cell = null;
		this.cellType = null;
	}

	public Cell getCell() {
		return cell;
	}

	/**
	 * 随着cell的变化，cellType 需要重新初始化
	 */
	public void setCell(Cell cell) {
		this.cell = cell;
		// setCell overwrites the type with STRING, so setCellType has to be called after setCell.
		this.cellType = CellTypeEnum.STRING;
	}

	public CellTypeEnum getCellType() {
		return cellType;
	}

	public void setCellType(CellTypeEnum cellType) {
		this.cellType = cellType;
	}

	public void setExtend(Map<String, Object> extend) {
		this.extend = extend;
	}
}

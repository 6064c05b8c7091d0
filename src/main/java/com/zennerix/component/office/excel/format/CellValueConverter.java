package com.zennerix.component.office.excel.format;

import com.zennerix.component.office.excel.format.config.CellTypeEnum;

import org.springframework.core.Ordered;

/**
 * 单元格值矫正
 */
public interface CellValueConverter extends Ordered{

	/**
	 * 是否符合处理条件
	 * @param cellType	导出的单元格类型
	 * @return 如果类型相符，则进行处理
	 */
	boolean isMatch(CellTypeEnum cellType);
	
	/**
	 * 设置值处理管理者
	 */
	void setCellValueManage(CellValueManage cellValueManage);
	
	/**
	 * 设置值
	 */
	void setValue();
	
	/**
	 * 获取值	
	 * @return 从单元格获取到的值
	 */
	Object getValue();
}

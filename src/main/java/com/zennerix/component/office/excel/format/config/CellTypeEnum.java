package com.zennerix.component.office.excel.format.config;

/**
 * 导出时对应单元格的类型
 */
public enum CellTypeEnum {

	/**
	 * String 普通字符串
	 */
	STRING,
	/**
	 * 大文本框 多行
	 */
	TEXT,
	/**
	 * 数字
	 */
	NUMERIC,
	/**
	 * yyyy/MM/dd
	 */
	DATE,
	/**
	 * yyyy/MM/dd HH:mm HH:mm:ss yyyy-MM-dd HH:mm:ss
	 */
	TIMESTAMP,
	/**
	 * 通过例如￥100.00
	 */
	MONEY,
	/**
	 * 图片
	 */
	IMAGE,
	/**
	 * 文件 图表 附件等，比如Base64,远程地址等
	 */
	FILE,
	/**
	 * 字典对象
	 */
	DICT, 
	
	/**
	 * 布尔值
	 */
	BOOLEAN;
}

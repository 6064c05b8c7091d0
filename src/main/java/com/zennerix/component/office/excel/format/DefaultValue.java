package com.zennerix.component.office.excel.format;

/**
 * 默认值
 */
public interface DefaultValue<T> {

	/**
	 * 获取默认值
	 */
	T getValue();
}

/*
 * Converts between Java booleans and cells. On export, a Boolean is written as a text label taken
 * from the context's BOOLEAN_TRUE_LABEL and BOOLEAN_FALSE_LABEL entries, falling back to 是 and 否.
 * On import, a native boolean cell is read directly and a text cell is matched against the true
 * labels.
 */
package com.zennerix.component.office.excel.format.impl;

import com.zennerix.component.office.excel.config.ExcelConstant;
import com.zennerix.component.office.excel.format.config.CellTypeEnum;

import org.apache.poi.ss.usermodel.CellType;

/**
 * Boolean类型的矫正
 */
public class BooleanCellConverter extends AbstractCellConverter {

	/**
	 * 设置值 优先取【BOOLEAN_TRUE_LABEL】【BOOLEAN_FALSE_LABEL】的默认值
	 */
	@Override
	public void setValue() {
		Object trueLabel = getContext().getExtend(ExcelConstant.BOOLEAN_TRUE_LABEL);
		Object falseLabel = getContext().getExtend(ExcelConstant.BOOLEAN_FALSE_LABEL);
		if(null == trueLabel){
			trueLabel = "是";
		}
		if(null == falseLabel){
			falseLabel = "否";
		}
		Object value = getSetValue();
		boolean setValue = false;
		// A null value is written as the false label without a warning. A non-Boolean value such
		// as the string "true" is also written as the false label, after a warning.
		if(null != value){
			if(value.getClass().isAssignableFrom(boolean.class) || value.getClass().isAssignableFrom(Boolean.class)){
				setValue = (Boolean) value;
			}else{
				logger.warn("转换的字段值不是boolean类型，将被设置为false");
			}
		}
		getCell().setCellValue(setValue ? trueLabel.toString() : falseLabel.toString());
	}
	/**
	 * 获取值
	 */
	@Override
	public Object getValue() {
		CellType cellType = this.getCellType();
		//Excel原生的布尔单元格直接取值
		if (cellType == CellType.BOOLEAN) {
			return getCell().getBooleanCellValue();
		}
		String cellValue = null;
		//如果传入的字符是boolean类型的，那么，不是很严格的判断
		if (cellType == CellType.STRING) {
			cellValue = getCell().getStringCellValue();
		}
		//匹配自定义的真值标签、on 或 是
		Object trueLabel = getContext().getExtend(ExcelConstant.BOOLEAN_TRUE_LABEL);
		// Any other cell type leaves cellValue null, which matches nothing and yields false. "ON"
		// gives true, while "Yes" gives true only when it equals the configured true label
		// exactly.
		return (null != trueLabel && trueLabel.toString().equals(cellValue)) 
				|| ("on".equalsIgnoreCase(cellValue)
				|| "是".equals(cellValue));
	}

	@Override
	public boolean isMatch(CellTypeEnum cellType) {
		return CellTypeEnum.BOOLEAN.equals(cellType);
	}

	@Override
	public int getOrder() {
		//优先级最低
		return Integer.MAX_VALUE;
	}

}

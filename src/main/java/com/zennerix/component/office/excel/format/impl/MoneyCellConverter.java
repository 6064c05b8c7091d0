/*
 * Handles MONEY cells. Export writes the value into a numeric, right-aligned cell after parsing
 * and formatting it through NumberUtils. Import reads a number from a numeric or text cell and
 * converts it to the field's declared class.
 */
package com.zennerix.component.office.excel.format.impl;

import com.zennerix.component.office.excel.format.config.CellTypeEnum;
import com.zennerix.newidea.component.tools.NumberUtils;

import java.math.BigDecimal;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;

/**
 * 货币
 */
public class MoneyCellConverter extends AbstractCellConverter {

    @Override
    public int getOrder() {
        // Under Spring's Ordered, 0 sorts ahead of BooleanCellConverter's Integer.MAX_VALUE.
        return 0;
    }

    @Override
    public boolean isMatch(CellTypeEnum cellType) {
        return CellTypeEnum.MONEY.equals(cellType);
    }

    @Override
    public void setValue() {
        Object value = getSetValue();
        if (null == value) {
            value = "0";
        }
        getCell().setCellType(CellType.NUMERIC);
        // The alignment is set on the cell's existing style object, so every cell sharing that
        // CellStyle becomes right-aligned too.
        CellStyle cellStyle = getCell().getCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.RIGHT);
        getCell().setCellValue(NumberUtils.format(NumberUtils.parseToDecimal(value.toString())));
    }

    @Override
    public Object getValue() {
        CellType cellType = this.getCellType();
        Double value = null;
        if (cellType == CellType.STRING) {
            value = NumberUtils.parseToDouble(getCell().getStringCellValue());
        } else if (cellType == CellType.NUMERIC) {
            value = getCell().getNumericCellValue();
        }
        Class<?> clasz = this.getValueClass();
        // Blank, formula or other cell types leave value null, and the method returns the Integer
        // 0 whatever the field class is.
        if (null == value) {
            return 0;
        }
        if (BigDecimal.class.equals(clasz)) {
            return BigDecimal.valueOf(value);
        } else if (Double.class.equals(clasz) || double.class.equals(clasz)) {
            return value;
        } else if (Float.class.equals(clasz) || float.class.equals(clasz)) {
            return value.floatValue();
        } else if (Integer.class.equals(clasz) || int.class.equals(clasz)) {
            return value.intValue();
        } else if (Short.class.equals(clasz) || short.class.equals(clasz)) {
            return value.shortValue();
        } else if (Long.class.equals(clasz) || long.class.equals(clasz)) {
            return value.longValue();
        } else {
            return value;
        }
    }

}

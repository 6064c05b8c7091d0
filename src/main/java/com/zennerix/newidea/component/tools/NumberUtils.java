/*
 * Parses trimmed strings into BigDecimal or Double, mapping null or blank input to null, and
 * formats amounts with two decimals.
 */
package com.zennerix.newidea.component.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字工具
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * 字符串转 BigDecimal，空白时为 null
     */
    public static BigDecimal parseToDecimal(String value) {
        // Text that is still not numeric after trimming throws NumberFormatException.
        return StringUtils.isBlank(value) ? null : new BigDecimal(value.trim());
    }

    /**
     * 字符串转 Double，空白时为 null
     */
    public static Double parseToDouble(String value) {
        return StringUtils.isBlank(value) ? null : Double.valueOf(value.trim());
    }

    /**
     * 金额格式化，保留两位小数
     */
    public static String format(BigDecimal value) {
        // Rounds HALF_UP and avoids exponent notation: 1.005 gives "1.01", 1E+3 gives "1000.00",
        // and null gives "".
        return value == null ? "" : value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}

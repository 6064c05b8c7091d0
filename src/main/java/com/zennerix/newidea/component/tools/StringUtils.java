package com.zennerix.newidea.component.tools;

/**
 * 字符串工具，沿用 commons-lang3 的实现
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}

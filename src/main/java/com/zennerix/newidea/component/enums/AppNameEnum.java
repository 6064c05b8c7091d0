/*
 * Names the applications; FOSSICKER is the only one defined.
 */
package com.zennerix.newidea.component.enums;

/**
 * 应用名称
 */
public enum AppNameEnum {
    FOSSICKER
}

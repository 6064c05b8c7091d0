/*
 * Declares an enum with no constants, so it has no values.
 */
package com.zennerix.component.oncejob.enums;

/**
 * 暴露endpoint的动作
 *
 */
public enum ActionEnum {
    ;
}

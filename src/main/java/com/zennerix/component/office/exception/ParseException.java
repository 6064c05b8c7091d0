/*
 * Unchecked exception for parse failures; it can only wrap a cause and has no message constructor.
 */
package com.zennerix.component.office.exception;

/**
 * excel解析异常
 */
public class ParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ParseException(Throwable cause) {
        super(cause);
    }
}

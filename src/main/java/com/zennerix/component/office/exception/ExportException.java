/*
 * Unchecked exception for export failures, built either from a message or by wrapping a cause.
 */
package com.zennerix.component.office.exception;

/**
 * excel导出异常
 */
public class ExportException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ExportException(String message) {
        super(message);
    }

    public ExportException(Throwable cause) {
        super(cause);
    }
}

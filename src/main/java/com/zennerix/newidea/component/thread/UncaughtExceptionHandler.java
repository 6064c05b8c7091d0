/*
 * Logs at error level the name of a thread that died from an uncaught throwable, with the stack
 * trace passed as the trailing argument. It does not rethrow or restart anything.
 */
package com.zennerix.newidea.component.thread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 记录线程未捕获异常
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(UncaughtExceptionHandler.class);

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        log.error("线程 {} 未捕获异常", thread.getName(), e);
    }
}

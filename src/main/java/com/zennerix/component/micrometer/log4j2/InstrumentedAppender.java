/*
 * Counts log events per level as Micrometer counters by acting as a log4j2 appender. The
 * constructor keeps the registry and hands the rest to the base class. start() builds six counters
 * under one meter name, each tagged with its level, and then starts the appender. append()
 * increments the counter that matches the event's standard level. close() detaches the appender by
 * name from the current context's root logger, refreshes the loggers and stops it. start() must
 * run before any event reaches append(), because the counters stay null until then.
 */
package com.zennerix.component.micrometer.log4j2;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.MeterRegistry;

import java.io.Serializable;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.spi.StandardLevel;

public class InstrumentedAppender extends AbstractAppender {

    /**
     * All six counters share this name and differ only by the level tag; registering the same name
     * and tag again returns the counter the registry already holds.
     */
    private static final String METER_NAME = "log4j2.event.count";

    private Counter trace;
    private Counter debug;
    private Counter info;
    private Counter warn;
    private Counter error;
    private Counter fatal;

    /**
     * Set once in the constructor and read only in start(), where the counters are registered into
     * it.
     */
    private MeterRegistry registry;

    public InstrumentedAppender(final String name,
                                final MeterRegistry registry,
                                final Filter filter,
                                final Layout<? extends Serializable> layout,
                                final boolean ignoreExceptions) {
        super(name, filter, layout, ignoreExceptions);
        this.registry = registry;
    }

    @Override
    public void start() {
        // 构造Counter
        trace = Counter
                .builder(METER_NAME)
                .tags("level", "trace")
                .register(registry);

        debug = Counter
                .builder(METER_NAME)
                .tags("level", "debug")
                .register(registry);

        info = Counter
                .builder(METER_NAME)
                .tags("level", "info")
                .register(registry);

        warn = Counter
                .builder(METER_NAME)
                .tags("level", "warn")
                .register(registry);

        error = Counter
                .builder(METER_NAME)
                .tags("level", "error")
                .register(registry);

        fatal = Counter
                .builder(METER_NAME)
                .tags("level", "fatal")
                .register(registry);

        // Called last, so the appender is marked started only after every counter is in place.
        super.start();
    }

    /**
     * 容器关闭时调用：从 log4j2 的根 logger 上取下并停止，不再计入已关闭容器的指标
     */
    public void close() {
        // The cast needs log4j2 core to be the implementation behind LogManager.
        LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
        loggerContext.getConfiguration().getRootLogger().removeAppender(getName());
        // Makes loggers pick up the changed root configuration, so events stop reaching this
        // appender before it is stopped.
        loggerContext.updateLoggers();
        stop();
    }

    @Override
    public void append(final LogEvent event) {
        final Level level = event.getLevel();
        // Switching on the standard level makes a custom level count under the standard level that
        // log4j2 maps it to.
        final StandardLevel standardLevel = level.getStandardLevel();
        switch (standardLevel) {
            case TRACE:
                trace.increment();
                break;
            case DEBUG:
                debug.increment();
                break;
            case INFO:
                info.increment();
                break;
            case WARN:
                warn.increment();
                break;
            case ERROR:
                error.increment();
                break;
            case FATAL:
                fatal.increment();
                break;
            // OFF and ALL land here and are not counted.
            default:
                // do nothing
        }
    }

}

/*
 * Holds constant SLF4J loggers whose names all share the "qflex" prefix, so one backend setting on
 * "qflex" can cover them together.
 */
package com.valrino.qflex.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The named loggers of the application, one per area.
 */
public final class QflexLoggerFactory {

    public static final Logger QFLEX_LOGGER = LoggerFactory.getLogger("qflex");
    public static final Logger WMBI_LOGGER = LoggerFactory.getLogger("qflex.wmbi");
    public static final Logger MQ_LOGGER = LoggerFactory.getLogger("qflex.mq");
    public static final Logger MONITOR_LOGGER = LoggerFactory.getLogger("qflex.monitor");
    /**
     * Used by the statistics cleanup to log each table it has cleaned.
     */
    public static final Logger CLEANUP_LOGGER = LoggerFactory.getLogger("qflex.cleanup");

    /**
     * No instances; the loggers are used through the class.
     */
    private QflexLoggerFactory() {
    }
}

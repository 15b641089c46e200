package com.valrino.qflex.statistics.dao;

/**
 * A statistics store failed to create, write or read a table.
 */
public class StatisticsDaoException extends RuntimeException {

    public StatisticsDaoException(String message, Throwable cause) {
        super(message, cause);
    }
}

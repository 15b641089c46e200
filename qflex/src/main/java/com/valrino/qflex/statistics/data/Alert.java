package com.valrino.qflex.statistics.data;

/**
 * An alert raised by a monitor, for its text.
 */
public class Alert {
}

/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.valrino.qflex.listeners;

public class ReportSchedulesListener {
}

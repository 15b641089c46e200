/*
 * Contract for scheduler services that load their job through a single call with no arguments.
 */
package com.valrino.qflex.scheduling;

public interface SystemSchedulerService {
    void loadJob();
}

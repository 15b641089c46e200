package com.valrino.qflex.scheduling;

import org.springframework.beans.factory.ObjectFactory;

/**
 * The scheduler of the alert jobs, a bean of spring/qflex-dao-context.xml that the polling and
 * topic actions are handed and pass on to their delegates. Nothing that those screens do
 * reschedules an alert job, so it holds no job of its own.
 */
public class AlertSchedulerService implements ObjectFactory<AlertSchedulerService> {

    @Override
    public AlertSchedulerService getObject() {
        return this;
    }
}

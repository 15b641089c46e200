package com.valrino.qflex.business.commands.reports.transferobjects;

import com.valrino.qflex.business.delegates.AbstractTransferObject;

/**
 * Base of the report transfer objects: the report's window in epoch milliseconds.
 */
public abstract class AbstractReportTO extends AbstractTransferObject {

    private Long startTime;
    private Long endTime;

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}

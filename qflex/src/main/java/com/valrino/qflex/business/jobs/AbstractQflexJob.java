package com.valrino.qflex.business.jobs;

import lombok.Getter;
import lombok.Setter;

import org.quartz.Job;

/**
 * A Quartz job. The instance that a scheduler service holds (a bean) gives the job's name, group
 * and repeat interval; Quartz runs new instances with the job's data.
 */
@Getter
@Setter
public abstract class AbstractQflexJob implements Job {

    private String jobName;
    private String jobGroup;
    private long repeatIntervalMs;
}

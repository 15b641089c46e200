package com.valrino.qflex.statistics.data;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The statistics of applications in a window: one summed bean for each queue of each
 * application, and the totals over them.
 */
@Data
@Accessors(chain = true)
public class ApplicationsStatsSummaryManagerBean {

    private long input_total;
    private long output_total;
    private long errors_total;
    private List<ApplicationStatsBean> beans;
}

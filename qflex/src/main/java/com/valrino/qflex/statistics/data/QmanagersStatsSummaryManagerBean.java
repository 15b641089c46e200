package com.valrino.qflex.statistics.data;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The summaries of the queue managers of a company in a report's window, one a queue manager.
 */
@Data
@Accessors(chain = true)
public class QmanagersStatsSummaryManagerBean {

    private List<QmanagersStatsSummaryBean> beans;
}

package com.valrino.qflex.statistics.data;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The node statistics of a flow in a window: the sums of each node.
 */
@Data
@Accessors(chain = true)
public class NodeStatsSummaryByFlowManagerBean {

    private List<WmbiNodeStat> beans;
}

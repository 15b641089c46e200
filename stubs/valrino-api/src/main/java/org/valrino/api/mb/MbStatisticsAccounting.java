/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): one statistics and
 * accounting record of a broker, with its flows, nodes and threads.
 */
package org.valrino.api.mb;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class MbStatisticsAccounting {

    private final List<MbMessageFlowStatistics> flows = new ArrayList<>();
    private final List<MbNodeStatistics> nodes = new ArrayList<>();
    private final List<MbThreadStatistics> threads = new ArrayList<>();
}

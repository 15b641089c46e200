/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): the statistics of one
 * node of a message flow and of its terminals.
 */
package org.valrino.api.mb;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MbNodeStatistics {

    private String label;
    private String type;
    private long totalElapsedTime;
    private long maximumElapsedTime;
    private long minimumElapsedTime;
    private long totalCPUTime;
    private long maximumCPUTime;
    private long minimumCPUTime;
    private long countOfInvocations;
    private long numberOfInputTerminals;
    private long numberOfOutputTerminals;
    @Setter(lombok.AccessLevel.NONE)
    private final List<MbTerminalStatistics> terminals = new ArrayList<>();
}

/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): the statistics of one
 * thread of a message flow.
 */
package org.valrino.api.mb;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MbThreadStatistics {

    private Long threadNumber;
    private long totalNumberOfInputMessages;
    private long totalElapsedTime;
    private long totalCPUTime;
    private long cpuTimeWaitingForInputMessage;
    private long elapsedTimeWaitingForInputMessage;
    private long totalSizeOfInputMessages;
    private long maximumSizeOfInputMessages;
    private long minimumSizeOfInputMessages;
}

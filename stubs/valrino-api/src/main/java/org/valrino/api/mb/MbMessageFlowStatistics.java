/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): the message flow
 * statistics of a record; dates are yyyy-MM-dd and times HH:mm:ss with optional fractions.
 */
package org.valrino.api.mb;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MbMessageFlowStatistics {

    private String brokerUUID;
    private String executionGroupName;
    private String executionGroupUUID;
    private String messageFlowName;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private String accountingOrigin;
    private long maximumElapsedTime;
    private long minimumElapsedTime;
    private long maximumCPUTime;
    private long minimumCPUTime;
    private long numberOfThreadsInPool;
    private long timesMaximumNumberofThreadsReached;
    private long totalNumberOfMQErrors;
    private long totalNumberOfMessagesWithErrors;
    private long totalNumberOfErrorsProcessingMessages;
    private long totalNumberOfTimeOutsWaitingForRepliesToAggregateMessages;
    private long totalNumberOfCommits;
    private long totalNumberOfBackouts;
}

package com.valrino.qflex.statistics.dao.questdb.mq;

/**
 * The QuestDB statements of the queue statistics tables. Values are bind variables: $1 and $2
 * are the window's start and end in microseconds.
 */
public class QueueStatisticsStatementGenerator {

    /** Column order here fixes the indexes in the DAO's mapBean and mapRecord. */
    public String createTableStatement(String fullTableName) {
        return String.format("create table if not exists %s\n" +
                        "(\n" +
                        "\tqmanagerId long, queueId long, queueName varchar,\n" +
                        "\tmessagesIn long, messagesOut long, highDepth long, timeLeftMs long,\n" +
                        "\tcompanyId long, sampleTm timestamp\n" +
                        ")\n" +
                        "timestamp(sampleTm)\n" +
                        "partition by day WAL",
                fullTableName);
    }

    /** The samples of the queue $3. */
    public String findByQueueIdStatement(String fullTableName) {
        return String.format("select * from %s\n" +
                        "where sampleTm >= $1 and sampleTm <= $2 and queueId = $3\n" +
                        "order by sampleTm",
                fullTableName);
    }

    /** The samples of the queue manager $3 summed by time, high depth included; of the queues $4... when there are any. */
    public String qmanagerStatsStatement(String fullTableName, int queueCount) {
        String queues = queueCount == 0 ? "" : " and queueId in (" + bindVariables(4, queueCount) + ")";
        return String.format("select sampleTm, sum(messagesIn), sum(messagesOut), sum(highDepth) from %s\n" +
                        "where sampleTm >= $1 and sampleTm <= $2 and qmanagerId = $3%s\n" +
                        "order by sampleTm",
                fullTableName, queues);
    }

    /** The messages in and out of each queue manager. */
    public String qmanagersSummaryStatement(String fullTableName) {
        return String.format("select qmanagerId, sum(messagesIn), sum(messagesOut) from %s\n" +
                        "where sampleTm >= $1 and sampleTm <= $2\n" +
                        "order by qmanagerId",
                fullTableName);
    }

    /** "$first, ..." for count bind variables. */
    static String bindVariables(int first, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "" : ", ").append('$').append(first + i);
        }
        return sb.toString();
    }
}

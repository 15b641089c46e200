package com.valrino.qflex.statistics.dao.questdb.mq;

/**
 * The QuestDB statements of the application statistics tables. Values are bind variables: $1 and
 * $2 are the window's start and end in microseconds.
 */
public class ApplicationStatisticsStatementGenerator {

    /** Column order here fixes the indexes in the DAO's mapBean and mapRecord. */
    public String createTableStatement(String fullTableName) {
        return String.format("create table if not exists %s\n" +
                        "(\n" +
                        "\tapplicationId long, queueName varchar, input long, output long, errors long,\n" +
                        "\tcompanyId long, sampleTm timestamp\n" +
                        ")\n" +
                        "timestamp(sampleTm)\n" +
                        "partition by day WAL",
                fullTableName);
    }

    /** The samples of the application $3. */
    public String findByApplicationIdStatement(String fullTableName) {
        return String.format("select * from %s\n" +
                        "where sampleTm >= $1 and sampleTm <= $2 and applicationId = $3\n" +
                        "order by sampleTm",
                fullTableName);
    }

    /** The sums of each queue of the applications $3... */
    public String summaryStatement(String fullTableName, int applicationCount) {
        return String.format("select applicationId, queueName, sum(input), sum(output), sum(errors) from %s\n" +
                        "where sampleTm >= $1 and sampleTm <= $2 and applicationId in (%s)\n" +
                        "order by applicationId, queueName",
                fullTableName, QueueStatisticsStatementGenerator.bindVariables(3, applicationCount));
    }
}

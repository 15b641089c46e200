package com.valrino.qflex.statistics.dao.questdb.mq;

/**
 * The QuestDB statements of the channel statistics tables. Values are bind variables: $1 and $2
 * are the window's start and end in microseconds.
 */
public class ChannelStatisticsStatementGenerator {

    /** Column order here fixes the indexes in the DAO's mapBean and mapRecord. */
    public String createTableStatement(String fullTableName) {
        return String.format("create table if not exists %s\n" +
                        "(\n" +
                        "\tqmanagerId long, channelId long, channelName varchar, messages long,\n" +
                        "\tbytesSent long, bytesReceived long, buffersSent long, buffersReceived long,\n" +
                        "\tcompanyId long, sampleTm timestamp\n" +
                        ")\n" +
                        "timestamp(sampleTm)\n" +
                        "partition by day WAL",
                fullTableName);
    }

    /** The samples of the channel $3. */
    public String findByChannelIdStatement(String fullTableName) {
        return String.format("select * from %s\n" +
                        "where sampleTm >= $1 and sampleTm <= $2 and channelId = $3\n" +
                        "order by sampleTm",
                fullTableName);
    }
}

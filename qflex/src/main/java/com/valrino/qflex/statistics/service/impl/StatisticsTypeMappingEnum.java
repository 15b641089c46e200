package com.valrino.qflex.statistics.service.impl;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of statistics with the name of their QuestDB tables (one table per company: the name,
 * "_" and the company id), by group.
 */
public enum StatisticsTypeMappingEnum {
    WMBI_FLOW_STATS("wmbi_flow_stats"),
    WMBI_NODE_STATS("wmbi_node_stats"),
    WMBI_TERMINAL_STATS("wmbi_terminal_stats"),
    WMBI_THREAD_STATS("wmbi_thread_stats");

    private final String tableName;

    StatisticsTypeMappingEnum(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    /** The broker statistics. */
    public static Set<StatisticsTypeMappingEnum> getWmbiGroup() {
        return EnumSet.of(WMBI_FLOW_STATS, WMBI_NODE_STATS, WMBI_TERMINAL_STATS, WMBI_THREAD_STATS);
    }
}

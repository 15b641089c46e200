package com.valrino.qflex.statistics.data;

/**
 * A statistics row of one company: the company id picks the table the row is stored in.
 */
public interface MultitenantStat {

    long getMultitenantId();
}

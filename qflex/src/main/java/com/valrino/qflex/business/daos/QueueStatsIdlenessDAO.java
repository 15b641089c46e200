/*
 * Reads the idle periods of a queue manager from the queue_stats_idleness table, keeping those
 * that overlap a time window.
 */
package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.QueueStatsIdleness;
import com.valrino.qflex.util.DormUtil;

import java.util.List;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;
import org.valrino.api.util.sql.criteria.Criteria;

public class QueueStatsIdlenessDAO extends AbstractOrmDao<QueueStatsIdleness> implements ObjectFactory<QueueStatsIdlenessDAO>
{

    @Override
    public QueueStatsIdlenessDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<QueueStatsIdleness> getTableClass()
    {
        return QueueStatsIdleness.class;
    }

    /**
     * The idle periods of the queue manager that overlap the window, oldest first; a period without
     * an end is still going on.
     */
    public List<QueueStatsIdleness> findIdlenessByQmDuring(Long qmanagerId, long startTm, long endTm) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(QueueStatsIdleness.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        qb.addCriteria(qb.getEqualityCriteria(QueueStatsIdleness.QMANAGER_ID_COL, qmanagerId));
        // A period overlaps when it starts no later than the window's end and has not ended before
        // the window's start; both bounds are inclusive. Example: a window of 1000 to 2000 keeps a
        // period from 1500 with no end and one from 500 to 1000. It drops one from 500 to 999 and
        // any starting at 2001.
        qb.addCriteria(qb.getLessThanEqualsCriteria(QueueStatsIdleness.IDLE_START_TM_COL, endTm));
        // The open-ended test needs an or, so it is written as raw criteria with its own ?
        // parameter and the table it refers to passed alongside.
        qb.addCriteria(new Criteria("(queue_stats_idleness.idle_end_tm is null or queue_stats_idleness.idle_end_tm >= ?)",
                List.of(startTm), Set.of(QueueStatsIdleness.TABLE_NAME)));
        qb.addOrderByColumn(QueueStatsIdleness.IDLE_START_TM_COL);
        return super.findRecords(qb);
    }
}

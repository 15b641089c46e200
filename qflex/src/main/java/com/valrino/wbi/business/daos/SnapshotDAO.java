/*
 * Reads and prunes broker snapshots, which are keyed by broker and start time. One finder matches
 * an exact start time, and two bulk deletes remove rows either by age or by broker. Each method
 * builds Criteria from the snapshot metadata and hands them to AbstractOrmDao.
 */
package com.valrino.wbi.business.daos;

import com.valrino.qflex.business.daos.AbstractOrmDao;
import com.valrino.qflex.data.WmbiSnapshot;
import com.valrino.qflex.util.DormUtil;

import java.util.List;

import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;
import org.valrino.api.util.sql.criteria.Criteria;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

public class SnapshotDAO extends AbstractOrmDao<WmbiSnapshot> implements ObjectFactory<SnapshotDAO>
{

    @Override
    public SnapshotDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<WmbiSnapshot> getTableClass()
    {
        return WmbiSnapshot.class;
    }

    /**
     * Matches an exact start time, not a range, and adds no order column, so if several rows
     * match, findFirstRecord takes whichever the store returns first.
     */
    public WmbiSnapshot findBrokerSnapshotByStartTm(Long wmbiBrokerId, Long startTm) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiSnapshot.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        qb.addCriteria(qb.getEqualityCriteria("wmbi_broker_id", wmbiBrokerId));
        qb.addCriteria(qb.getEqualityCriteria("start_tm", startTm));
        return super.findFirstRecord(qb);
    }

    public void deleteAllSnapshotsOlderThan(long millis) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiSnapshot.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // The cutoff is now minus millis, compared with start_tm on the same scale as
        // System.currentTimeMillis. With millis 86400000 and now 1000000000000, the cutoff is
        // 999913600000, and snapshots starting at or before it are deleted.
        Criteria crit = qb.getLessThanEqualsCriteria("start_tm", Long.valueOf(System.currentTimeMillis() - millis));
        // The same crit drives both the lookup and the delete, so the delete covers exactly the
        // rows found; the lookup only serves to skip the delete call when none are old enough.
        List snapshots = super.findRecords(rmd, crit);
        if (!snapshots.isEmpty())
        {
            super.deleteRecords(rmd, crit);
        }
    }

    /**
     * Deletes all snapshots by the broker
     * @param wmbiBrokerId
     * @throws CommandException
     */
    public void deleteSnapshotsByBroker(Long wmbiBrokerId) throws CommandException
    {
        // Unlike the age-based delete, this runs the delete directly without checking first
        // whether any rows match.
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiSnapshot.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Add criteria to delete by the broker
        Criteria crit = qb.getEqualityCriteria("wmbi_broker_id", wmbiBrokerId);

        // Delete the records that match this criteria
        super.deleteRecords(rmd, crit);
    }

}

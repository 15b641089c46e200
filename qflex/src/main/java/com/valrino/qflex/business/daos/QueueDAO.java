package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.Queue;
import com.valrino.qflex.util.DormUtil;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.valrino.api.command.CommandException;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;

public class QueueDAO extends AbstractOrmDao<Queue> implements ObjectFactory<QueueDAO>
{

    @Override
    public QueueDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<Queue> getTableClass()
    {
        return Queue.class;
    }

    /**
     * Finds the queue with this id when its queue manager belongs to the company, or null.
     */
    public Queue findCompanyQueue(Long companyId, Long queueId) throws CommandException
    {
        return findOfCompanyQmanager(companyId, queueId);
    }

    /**
     * Finds the queue of this name of the queue manager, or null when it has none.
     */
    public Queue findQueueByName(Long qmanagerId, String queueNm) throws CommandException
    {
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(DormUtil.getRecordMetadata(Queue.class));
        qb.addCriteria(qb.getEqualityCriteria(Queue.QMANAGER_ID_COL, qmanagerId));
        qb.addCriteria(qb.getEqualityCriteria(Queue.QUEUE_NM_COL, queueNm));
        return super.findFirstRecord(qb);
    }

    /**
     * The queues of the queue manager, by name.
     */
    public List<Queue> findAllQueuesByQmanager(Long qmanagerId) throws CommandException
    {
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(DormUtil.getRecordMetadata(Queue.class));
        qb.addCriteria(qb.getEqualityCriteria(Queue.QMANAGER_ID_COL, qmanagerId));
        qb.addOrderByColumn(Queue.QUEUE_NM_COL);
        return super.findRecords(qb);
    }
}

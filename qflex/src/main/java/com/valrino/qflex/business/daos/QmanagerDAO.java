/*
 * Reads queue managers from their table through criteria queries run by the inherited finders. It
 * can fetch one checked against its company, or a company's whole list.
 */
package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.util.DormUtil;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.valrino.api.command.CommandException;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;

public class QmanagerDAO extends AbstractOrmDao<Qmanager> implements ObjectFactory<QmanagerDAO>
{

    /**
     * Returns itself for DaoFactory's qmanagerDao lookup.
     */
    @Override
    public QmanagerDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<Qmanager> getTableClass()
    {
        return Qmanager.class;
    }

    /**
     * Finds the queue manager with this id when it belongs to the company, or null.
     */
    public Qmanager findCompanyQmanager(Long companyId, Long qmanagerId) throws CommandException
    {
        // Both id and company must match, so a queue manager of another company gives null, the
        // same as an unknown id, and callers cannot tell the two apart.
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(DormUtil.getRecordMetadata(Qmanager.class));
        qb.addCriteria(qb.getEqualityCriteria(Qmanager.QMANAGER_ID_COL, qmanagerId));
        qb.addCriteria(qb.getEqualityCriteria(Qmanager.COMPANY_ID_COL, companyId));
        return super.findFirstRecord(qb);
    }

    public List<Qmanager> findQmanagersByCompany(Long companyId) throws CommandException
    {
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(DormUtil.getRecordMetadata(Qmanager.class));
        qb.addCriteria(qb.getEqualityCriteria(Qmanager.COMPANY_ID_COL, companyId));
        // Sorted by name, ascending; a company without queue managers gives an empty list.
        qb.addOrderByColumn(Qmanager.QMANAGER_NM_COL);
        return super.findRecords(qb);
    }
}

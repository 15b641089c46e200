package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.util.DormUtil;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;

public class QmanagerDAO extends AbstractOrmDao<Qmanager> implements ObjectFactory<QmanagerDAO>
{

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

    public List<Qmanager> findQmanagersByCompany(Long companyId) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(Qmanager.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        qb.addCriteria(qb.getEqualityCriteria("company_id", companyId));
        qb.addOrderByColumn("qmanager_nm");
        return super.findRecords(qb);
    }
}

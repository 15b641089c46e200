/*
 * Reads applications by building criteria queries over the application table and running them
 * through the inherited finders. It can fetch one application checked against its company, or all
 * of a company's applications.
 */
package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.Application;
import com.valrino.qflex.util.DormUtil;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.valrino.api.command.CommandException;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;

public class ApplicationDAO extends AbstractOrmDao<Application> implements ObjectFactory<ApplicationDAO>
{

    /**
     * Returns itself, so DaoFactory's lookup of the applicationDao bean yields this same instance.
     */
    @Override
    public ApplicationDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<Application> getTableClass()
    {
        return Application.class;
    }

    /**
     * Finds the application with this id when it belongs to the company, or null.
     */
    public Application findCompanyApplication(Long companyId, Long applicationId) throws CommandException
    {
        // Both equalities must hold, so an id that belongs to another company gives null just as
        // an unknown id does.
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(DormUtil.getRecordMetadata(Application.class));
        qb.addCriteria(qb.getEqualityCriteria(Application.APPLICATION_ID_COL, applicationId));
        qb.addCriteria(qb.getEqualityCriteria(Application.COMPANY_ID_COL, companyId));
        return super.findFirstRecord(qb);
    }

    /**
     * The applications of the company, by name.
     */
    public List<Application> findApplicationsByCompany(Long companyId) throws CommandException
    {
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(DormUtil.getRecordMetadata(Application.class));
        // A company with no applications gives an empty list, not null.
        qb.addCriteria(qb.getEqualityCriteria(Application.COMPANY_ID_COL, companyId));
        qb.addOrderByColumn(Application.APPLICATION_NM_COL);
        return super.findRecords(qb);
    }
}

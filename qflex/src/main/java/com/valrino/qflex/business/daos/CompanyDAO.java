/*
 * Reads companies from their table through the inherited ORM queries.
 */
package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.Company;
import com.valrino.qflex.util.DormUtil;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;

public class CompanyDAO extends AbstractOrmDao<Company> implements ObjectFactory<CompanyDAO>
{

    /**
     * Returns itself, so DaoFactory hands out this bean instance.
     */
    @Override
    public CompanyDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<Company> getTableClass()
    {
        return Company.class;
    }

    public List<Company> findAllCompanies() throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(Company.class);
        // No criteria are added, so every company row is read, in ascending company_id order.
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        qb.addOrderByColumn("company_id");
        return super.findRecords(qb);
    }
}

/*
 * Reads broker records through AbstractOrmDao. Each finder builds a criteria query from the broker
 * record metadata and passes it to the base class to run. getObject returns this same instance, so
 * every request to the object factory gets the one DAO.
 */
package com.valrino.wbi.business.daos;

import com.valrino.qflex.business.daos.AbstractOrmDao;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.util.DormUtil;

import java.util.List;

import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

public class BrokerDAO extends AbstractOrmDao<WmbiBroker> implements ObjectFactory<BrokerDAO>
{

    @Override
    public BrokerDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<WmbiBroker> getTableClass()
    {
        return WmbiBroker.class;
    }

    public List<WmbiBroker> findBrokersByCompany(Long companyId) throws CommandException
    {
        // Metadata is fetched on each call and used both to build the query and to qualify the
        // company column.
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiBroker.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Add the company criteria
        qb.addCriteria(qb.getEqualityCriteria(rmd, "company_id", companyId));
        // No order-by column is added, so the brokers come back in whatever order the store
        // returns them.
        return super.findRecords(qb);
    }

    /**
     * Nothing in this query limits a uuid to one broker, so ordering by broker name decides which
     * match findFirstRecord returns.
     */
    public WmbiBroker findBrokerByUUID(String uuid) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiBroker.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Add the uuid criteria
        qb.addCriteria(qb.getEqualityCriteria("uuid", uuid));
        // Add the order by column for the query
        qb.addOrderByColumn("broker_nm");
        return super.findFirstRecord(qb);
    }
}

package com.valrino.wbi.business.daos;

import com.valrino.qflex.business.daos.AbstractOrmDao;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.util.DormUtil;

import java.util.List;

import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

public class ExecGroupDAO extends AbstractOrmDao<WmbiExecGroup> implements ObjectFactory<ExecGroupDAO>
{

    @Override
    public ExecGroupDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<WmbiExecGroup> getTableClass()
    {
        return WmbiExecGroup.class;
    }

    public List<WmbiExecGroup> findExecGroupsByBroker(Long wmbiBrokerId) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiExecGroup.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Add the broker criteria
        qb.addCriteria(qb.getEqualityCriteria("wmbi_broker_id", wmbiBrokerId));
        // add the order by for the query
        qb.addOrderByColumn("exec_group_nm");
        return super.findRecords(qb);
    }

    public WmbiExecGroup findBrokerExecGroupByUUID(Long wmbiBrokerId, String uuid) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiExecGroup.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Add the uuid and broker criteria
        qb.addCriteria(qb.getEqualityCriteria("uuid", uuid));
        qb.addCriteria(qb.getEqualityCriteria("wmbi_broker_id", wmbiBrokerId));
        // Add the order by column for the query
        qb.addOrderByColumn("exec_group_nm");
        return super.findFirstRecord(qb);
    }

    /**
     * Finds this execgroup by the broker and the name
     * @param wmbiBrokerId
     * @param name
     * @return
     * @throws CommandException
     */
    public WmbiExecGroup findBrokerExecGroupByName(Long wmbiBrokerId, String name) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiExecGroup.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Add the exec group name and broker criteria
        qb.addCriteria(qb.getEqualityCriteria("exec_group_nm", name));
        qb.addCriteria(qb.getEqualityCriteria("wmbi_broker_id", wmbiBrokerId));
        // Add the order by column for the query
        qb.addOrderByColumn("exec_group_nm");
        return super.findFirstRecord(qb);
    }

}

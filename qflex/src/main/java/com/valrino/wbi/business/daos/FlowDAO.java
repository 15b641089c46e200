package com.valrino.wbi.business.daos;

import com.valrino.qflex.business.daos.AbstractOrmDao;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.util.DormUtil;

import java.util.List;

import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

public class FlowDAO extends AbstractOrmDao<WmbiFlow> implements ObjectFactory<FlowDAO>
{

    @Override
    public FlowDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<WmbiFlow> getTableClass()
    {
        return WmbiFlow.class;
    }

    public List<WmbiFlow> findFlowsByExecGroup(Long wmbiExecGroupId) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiFlow.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Add the exec group criteria
        qb.addCriteria(qb.getEqualityCriteria("wmbi_exec_group_id", wmbiExecGroupId));
        // add the order by for the query
        qb.addOrderByColumn("flow_nm");
        return super.findRecords(qb);
    }

    /**
     * Finds this flow by the exec group and the name
     * @param wmbiExecGroupId
     * @param name
     * @return
     * @throws CommandException
     */
    public WmbiFlow findExecGroupFlowByName(Long wmbiExecGroupId, String name) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiFlow.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Add the flow name and exec group criteria
        qb.addCriteria(qb.getEqualityCriteria("flow_nm", name));
        qb.addCriteria(qb.getEqualityCriteria("wmbi_exec_group_id", wmbiExecGroupId));
        // Add the order by column for the query
        qb.addOrderByColumn("flow_nm");
        return super.findFirstRecord(qb);
    }
}

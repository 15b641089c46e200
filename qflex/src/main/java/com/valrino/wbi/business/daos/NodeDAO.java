/*
 * Reads flow nodes through AbstractOrmDao. Both finders filter node records by their flow id,
 * build a criteria query from the node metadata and let the base class run it. ViewTerminalCommand
 * uses the inherited findByPK on this DAO to attach a node to a terminal. getObject returns this
 * instance itself.
 */
package com.valrino.wbi.business.daos;

import com.valrino.qflex.business.daos.AbstractOrmDao;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.qflex.util.DormUtil;

import java.util.List;

import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

public class NodeDAO extends AbstractOrmDao<WmbiNode> implements ObjectFactory<NodeDAO>
{

    @Override
    public NodeDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<WmbiNode> getTableClass()
    {
        return WmbiNode.class;
    }

    /**
     * Returns the nodes belonging to one flow.
     */
    public List<WmbiNode> findNodesByFlow(Long wmbiFlowId) throws CommandException
    {

        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiNode.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Only the flow id filters, so every node of that flow is included.
        qb.addCriteria(qb.getEqualityCriteria("wmbi_flow_id", wmbiFlowId));
        // Sorting by node name gives callers a stable order for display or iteration.
        qb.addOrderByColumn("node_nm");
        return super.findRecords(qb);
    }

    /**
     * Finds this node by the flow and the name
     * @param wmbiFlowId
     * @param name
     * @return
     * @throws CommandException
     */
    public WmbiNode findFlowNodeByName(Long wmbiFlowId, String name) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiNode.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Add the node name and flow criteria
        qb.addCriteria(qb.getEqualityCriteria("node_nm", name));
        // Both criteria sit on one builder, so a node must match the name and the flow together;
        // the same name under another flow is not returned.
        qb.addCriteria(qb.getEqualityCriteria("wmbi_flow_id", wmbiFlowId));
        // Add the order by column for the query
        qb.addOrderByColumn("node_nm");
        // Every matching row has the same name, so the order-by leaves duplicates in store order
        // and findFirstRecord returns whichever comes first.
        return super.findFirstRecord(qb);
    }

}

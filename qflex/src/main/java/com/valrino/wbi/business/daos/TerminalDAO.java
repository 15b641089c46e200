package com.valrino.wbi.business.daos;

import com.valrino.qflex.business.daos.AbstractOrmDao;
import com.valrino.qflex.data.WmbiTerminal;
import com.valrino.qflex.util.DormUtil;

import java.util.List;

import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

public class TerminalDAO extends AbstractOrmDao<WmbiTerminal> implements ObjectFactory<TerminalDAO>
{

    @Override
    public TerminalDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<WmbiTerminal> getTableClass()
    {
        return WmbiTerminal.class;
    }

    public List<WmbiTerminal> findTerminalsByNode(Long wmbiNodeId) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiTerminal.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Add the node criteria
        qb.addCriteria(qb.getEqualityCriteria("wmbi_node_id", wmbiNodeId));
        // add the order by for the query
        qb.addOrderByColumn("terminal_nm");
        return super.findRecords(qb);
    }

    /**
     * Finds this terminal by the node and the name
     * @param wmbiNodeId
     * @param name
     * @return
     * @throws CommandException
     */
    public WmbiTerminal findNodeTerminalByName(Long wmbiNodeId, String name) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiTerminal.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Add the terminal name and node criteria
        qb.addCriteria(qb.getEqualityCriteria("terminal_nm", name));
        qb.addCriteria(qb.getEqualityCriteria("wmbi_node_id", wmbiNodeId));
        // Add the order by column for the query
        qb.addOrderByColumn("terminal_nm");
        return super.findFirstRecord(qb);
    }

}

package com.valrino.wbi.business.commands.execgroups;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.qflex.data.WmbiTerminal;
import com.valrino.wbi.business.daos.ExecGroupDAO;
import com.valrino.wbi.business.daos.FlowDAO;
import com.valrino.wbi.business.daos.NodeDAO;
import com.valrino.wbi.business.daos.TerminalDAO;

import org.valrino.api.command.CommandException;

public class DeleteExecGroupCommand extends QflexCommand
{

    private ExecGroupDAO execGroupDao = DaoFactory.getExecGroupDao();
    private FlowDAO flowDao = DaoFactory.getFlowDao();
    private NodeDAO nodeDao = DaoFactory.getNodeDao();
    private TerminalDAO terminalDao = DaoFactory.getTerminalDao();
    private WmbiExecGroup execGroup;

    /**
     * This constructor takes as input the execution group to delete from the database and the id of the company
     * @param companyId
     * @param execGroup
     */
    public DeleteExecGroupCommand(long companyId, WmbiExecGroup execGroup)
    {
        this.execGroup = execGroup;
    }

    /**
     * Removes the execution group with its flows, their nodes and the nodes' terminals, children first.
     */
    public void execute() throws CommandException
    {
        for (WmbiFlow flow : flowDao.findFlowsByExecGroup(execGroup.getWmbi_exec_group_id()))
        {
            for (WmbiNode node : nodeDao.findNodesByFlow(flow.getWmbi_flow_id()))
            {
                for (WmbiTerminal terminal : terminalDao.findTerminalsByNode(node.getWmbi_node_id()))
                {
                    terminalDao.delete(terminal);
                }
                nodeDao.delete(node);
            }
            flowDao.delete(flow);
        }
        execGroupDao.delete(execGroup);
    }

}

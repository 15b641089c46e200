/*
 * Builds the full topology tree of one broker for display. It loads the broker by the id in the
 * transfer object, then walks its execution groups, their flows, each flow's nodes and each node's
 * terminals, with one DAO query per parent. Every child gets a reference back to its parent, and
 * every parent gets its list of children, so the tree can be walked both ways. The finished broker
 * is stored back into the same transfer object.
 */
package com.valrino.wbi.business.commands.brokers;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.qflex.data.WmbiTerminal;
import com.valrino.wbi.business.commands.brokers.transferobjects.ViewBrokerTO;
import com.valrino.wbi.business.daos.BrokerDAO;
import com.valrino.wbi.business.daos.ExecGroupDAO;
import com.valrino.wbi.business.daos.FlowDAO;
import com.valrino.wbi.business.daos.NodeDAO;
import com.valrino.wbi.business.daos.TerminalDAO;

import java.util.List;

import org.valrino.api.command.CommandException;

public class ViewBrokerCommand extends QflexCommand
{
  private final ViewBrokerTO to;
  private ExecGroupDAO execGroupDao = DaoFactory.getExecGroupDao();
  private FlowDAO flowDao = DaoFactory.getFlowDao();
  private NodeDAO nodeDao = DaoFactory.getNodeDao();
  private TerminalDAO terminalDao = DaoFactory.getTerminalDao();
  private BrokerDAO brokerDao = DaoFactory.getBrokerDao();

  public void execute() throws CommandException
  {
    //load the broker
    WmbiBroker broker = brokerDao.findByPK(to.getWmbi_broker_id());
    //get all the execution groups for the broker and set the broker
    List<WmbiExecGroup> execGroups = execGroupDao.findExecGroupsByBroker(broker.getWmbi_broker_id());

    // When a DAO returns a null list, that level is skipped, but the null is still set on the
    // parent, so callers can see null rather than an empty list.
    if (execGroups != null) {
      for (WmbiExecGroup group : execGroups) {
    	  List<WmbiFlow> flows = flowDao.findFlowsByExecGroup(group.getWmbi_exec_group_id());
        if (flows != null) {
          for (WmbiFlow flow : flows) {
        	  List<WmbiNode> nodes = nodeDao.findNodesByFlow(flow.getWmbi_flow_id());
            if (nodes != null) {
              for (WmbiNode node : nodes) {
            	  List<WmbiTerminal> terminals = terminalDao.findTerminalsByNode(node.getWmbi_node_id());
                if (terminals != null) {
                  // Each terminal gets a reference to its owning node. The node then gets both its
                  // terminal list and its flow.
                  terminals.forEach(term -> term.setNode(node));
                }
                node.setTerminals(terminals);
                node.setFlow(flow);
              }
            }
            flow.setNodes(nodes);
            flow.setExecGroup(group);
          }
        }
        group.setBroker(broker);
        group.setFlows(flows);
      }
    }

    // The broker gets its execution group list, which may be null, before the broker is handed to
    // the transfer object.
    broker.setExecGroups(execGroups);
    to.setBroker(broker);
  }

  public ViewBrokerCommand(ViewBrokerTO to)
  {
    this.to = to;
  }

  public ViewBrokerTO getTo()
  {
    return to;
  }
}

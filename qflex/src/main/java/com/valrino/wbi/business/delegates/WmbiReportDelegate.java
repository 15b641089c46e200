/*
 * Each report does its lookups inside a ReportCommand lambda, so that they run through run with
 * the report's error number (890 or 891) and the requested id. Statistics are read per company, so
 * the code walks from flow to execution group to broker to find the company first. The filled
 * transfer object is then returned.
 */
package com.valrino.wbi.business.delegates;

import static com.valrino.qflex.business.commands.reports.ReportCommand.found;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.commands.reports.ReportCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.delegates.AbstractDelegate;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.wbi.business.commands.reports.transferobjects.FlowDetailReportTO;
import com.valrino.wbi.business.commands.reports.transferobjects.NodeDetailReportTO;

import org.valrino.api.command.CommandException;

/**
 * Fills the broker report transfer objects with the flow or node and its statistics in the
 * report's window, read from the statistics of the company of the flow's broker.
 */
public class WmbiReportDelegate extends AbstractDelegate {

    public WmbiReportDelegate(QflexUser user) {
        super(user);
    }

    public FlowDetailReportTO processFlowDetailReport(FlowDetailReportTO to) throws QflexApplicationException {
        run(new ReportCommand(() -> {
            WmbiFlow flow = findFlow(to.getWmbi_flow_id());
            // A flow report reads thread statistics for the flow, limited to the transfer object's
            // start and end times.
            to.setFlow(flow).setFlowStats(DaoFactory.getStatisticsService()
                    .findThreadStats(companyOf(flow), flow.getWmbi_flow_id(), to.getStartTime(), to.getEndTime()));
        }), 890, to.getWmbi_flow_id());
        // The same transfer object is returned, filled in place by the lambda.
        return to;
    }

    public NodeDetailReportTO processNodeDetailReport(NodeDetailReportTO to) throws QflexApplicationException {
        run(new ReportCommand(() -> {
            WmbiNode node = found(DaoFactory.getNodeDao().findByPK(to.getWmbi_node_id()), "node", to.getWmbi_node_id());
            to.setNode(node);
            to.setNodeStats(DaoFactory.getStatisticsService()
                    .findNodeStats(companyOf(findFlow(node.getWmbi_flow_id())), node.getWmbi_node_id(), to.getStartTime(), to.getEndTime()));
        }), 891, to.getWmbi_node_id());
        return to;
    }

    /**
     * Shared by both reports, and passes the row through found with the entity name and id.
     */
    private static WmbiFlow findFlow(Long flowId) throws CommandException {
        return found(DaoFactory.getFlowDao().findByPK(flowId), "flow", flowId);
    }

    /** The company of the broker that runs the flow. */
    private static long companyOf(WmbiFlow flow) throws CommandException {
        // Two hops: the flow's execution group names the broker, and the broker carries the
        // company id.
        WmbiExecGroup group = found(DaoFactory.getExecGroupDao().findByPK(flow.getWmbi_exec_group_id()), "execution group", flow.getWmbi_exec_group_id());
        return found(DaoFactory.getBrokerDao().findByPK(group.getWmbi_broker_id()), "broker", group.getWmbi_broker_id()).getCompany_id();
    }
}

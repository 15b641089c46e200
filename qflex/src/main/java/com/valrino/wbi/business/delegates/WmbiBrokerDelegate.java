/*
 * Each method builds the matching broker command and runs it through the inherited run with an
 * error number from 330 to 334 and one identifying value. It then returns what the command left
 * behind. Only createBroker and deleteBroker act after the run, on the topology discovery job.
 */
package com.valrino.wbi.business.delegates;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.delegates.AbstractDelegate;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.wbi.business.commands.brokers.CreateBrokerCommand;
import com.valrino.wbi.business.commands.brokers.DeleteBrokerCommand;
import com.valrino.wbi.business.commands.brokers.UpdateBrokerCommand;
import com.valrino.wbi.business.commands.brokers.ViewBrokerCommand;
import com.valrino.wbi.business.commands.brokers.ViewBrokersCommand;
import com.valrino.wbi.business.commands.brokers.transferobjects.CreateBrokerTO;
import com.valrino.wbi.business.commands.brokers.transferobjects.ViewBrokerTO;
import com.valrino.wbi.business.commands.brokers.transferobjects.ViewBrokersTO;

/**
 * Lists, views, registers, updates and deletes the brokers of one company through their commands,
 * run for one user. A registered broker gets its topology discovery job; a deleted one loses it.
 */
public class WmbiBrokerDelegate extends AbstractDelegate {

    /**
     * Used only for the discovery job and the delete command, while the two view methods take
     * their ids from the transfer objects.
     */
    private final long companyId;

    public WmbiBrokerDelegate(long companyId, QflexUser user) {
        super(user);
        this.companyId = companyId;
    }

    public ViewBrokersTO viewBrokers(ViewBrokersTO to) throws QflexApplicationException {
        ViewBrokersCommand cmd = new ViewBrokersCommand(to);
        // Here the identifying value is the company id from the transfer object, not this
        // delegate's companyId.
        run(cmd, 330, to.getCompany_id());
        return cmd.getTo();
    }

    public ViewBrokerTO viewBroker(ViewBrokerTO to) throws QflexApplicationException {
        ViewBrokerCommand cmd = new ViewBrokerCommand(to);
        run(cmd, 331, to.getWmbi_broker_id());
        return cmd.getTo();
    }

    /** The command, whose action messages tell why a broker was not registered. */
    public CreateBrokerCommand createBroker(CreateBrokerTO to) throws QflexApplicationException {
        CreateBrokerCommand cmd = new CreateBrokerCommand(to);
        run(cmd, 332, to.getBroker().getBroker_nm());
        // A null id after the run means the command did not save the broker, so no discovery job
        // is made. The reasons are left in the command's action messages for the caller.
        if (to.getBroker().getWmbi_broker_id() != null) {
            // The job is keyed by this delegate's companyId, which must match the broker's company
            // for deleteBroker to find the job again.
            DaoFactory.getWmbiTopologyDiscoverySchedulerService().createJob(companyId, to.getBroker());
        }
        return cmd;
    }

    public WmbiBroker updateBroker(WmbiBroker broker) throws QflexApplicationException {
        UpdateBrokerCommand cmd = new UpdateBrokerCommand(broker);
        run(cmd, 333, broker.getWmbi_broker_id());
        // Returns the broker as the command holds it after the update, which is not necessarily
        // the object passed in.
        return cmd.getBroker();
    }

    public void deleteBroker(Long wmbiBrokerId) throws QflexApplicationException {
        run(new DeleteBrokerCommand(companyId, wmbiBrokerId), 334, wmbiBrokerId);
        // Reached only if run returned normally; if it throws, the broker's discovery job is left
        // in place.
        DaoFactory.getWmbiTopologyDiscoverySchedulerService().deleteJob(companyId, wmbiBrokerId);
    }
}

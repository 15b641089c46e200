/*
 * Quartz passes the broker id in the merged job data. The job loads the broker and, if the row
 * still exists, runs WmbiTopologyDiscoveryCommand as the fixed WBI user. A CommandException is
 * logged rather than rethrown.
 */
package com.valrino.wbi.business.jobs;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.jobs.AbstractQflexJob;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.util.QflexLoggerFactory;
import com.valrino.wbi.business.commands.WmbiTopologyDiscoveryCommand;

import org.quartz.JobExecutionContext;
import org.valrino.api.command.CommandException;

/**
 * Refreshes the exec groups and flows of one broker (job data "wmbi_broker_id") from the broker.
 */
public class WbiTopologyDiscoveryJob extends AbstractQflexJob {

	@Override
	public void execute(JobExecutionContext context) {
		long wmbiBrokerId = context.getMergedJobDataMap().getLong("wmbi_broker_id");
		try {
			WmbiBroker broker = DaoFactory.getBrokerDao().findByPK(wmbiBrokerId);
			// A job whose broker row is gone ends here with a warning rather than an error.
			if (broker == null) {
				QflexLoggerFactory.WMBI_LOGGER.warn("Broker {} no longer exists; no topology to discover", wmbiBrokerId);
				return;
			}
			WmbiTopologyDiscoveryCommand cmd = new WmbiTopologyDiscoveryCommand(broker);
			cmd.setUser(QflexUser.QFLEX_WBI_USER);
			cmd.run();
		} catch (CommandException e) {
			QflexLoggerFactory.WMBI_LOGGER.error("Cannot discover the topology of broker {}", wmbiBrokerId, e);
		}
	}
}

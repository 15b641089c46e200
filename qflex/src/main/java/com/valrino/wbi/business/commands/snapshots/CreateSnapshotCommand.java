/*
 * Inserts a broker snapshot unless one with the same broker id and start time already exists, in
 * which case the existing one is kept; either way getSnapshot returns the stored record once
 * execute has run.
 */
package com.valrino.wbi.business.commands.snapshots;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiSnapshot;
import com.valrino.wbi.business.daos.SnapshotDAO;

import org.valrino.api.command.CommandException;

public class CreateSnapshotCommand extends QflexCommand {

	private SnapshotDAO snapshotDao = DaoFactory.getSnapshotDao();
	private WmbiSnapshot snapshot;

	public CreateSnapshotCommand(WmbiSnapshot snapshot) {
		this.snapshot = snapshot;
	}

	@Override
	public void execute() throws CommandException {

		// Don't allow duplicate snapshots
		if (snapshot!=null && snapshot.getWmbi_broker_id()!=null && snapshot.getStart_tm()!=null) {
			WmbiSnapshot existingSnapshot = snapshotDao.findBrokerSnapshotByStartTm(snapshot.getWmbi_broker_id(), snapshot.getStart_tm());
		
			if (existingSnapshot!=null) {
				snapshot = existingSnapshot;
				return;
			}
		}
		
		snapshot = snapshotDao.insert(snapshot, (QflexUser) getUser());
	}

	public WmbiSnapshot getSnapshot() {
		return snapshot;
	}

}

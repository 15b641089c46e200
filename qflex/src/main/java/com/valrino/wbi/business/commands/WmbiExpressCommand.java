/*
 * Purges aged WMBI statistics. execute reads a retention period in days from an admin property and
 * logs it. It then deletes snapshots older than that span in millis and has the maintenance
 * service clean the WMBI group of statistic tables for the company. companyId must be set through
 * its setter first, or the cleanup runs for 0.
 */
package com.valrino.wbi.business.commands;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.QflexPropertyDAO;
import com.valrino.qflex.data.QflexProperty;
import com.valrino.qflex.statistics.service.StatisticsMaintenanceService;
import com.valrino.qflex.statistics.service.impl.StatisticsTypeMappingEnum;
import com.valrino.qflex.util.QflexLoggerFactory;
import com.valrino.wbi.business.daos.SnapshotDAO;

import java.time.Duration;
import java.util.Optional;

import org.valrino.api.command.CommandException;

public class WmbiExpressCommand extends QflexCommand {
	private QflexPropertyDAO qflexPropertyDao;
	private SnapshotDAO snapshotDao;
	private StatisticsMaintenanceService maintenanceService;
	private long companyId;
	
	public WmbiExpressCommand() {
		this.qflexPropertyDao = DaoFactory.getQflexPropertyDao();
		this.snapshotDao = DaoFactory.getSnapshotDao();
		this.maintenanceService = DaoFactory.getStatisticsMaintenanceService();
	}
	
	public void execute() throws CommandException {
        // A missing, null or non-numeric property makes findCleanupDays empty, so retention falls
        // back to 1 day.
        int dropAfterDays = findCleanupDays("db.qflex_properties.40").orElse(1);
        Duration duration = Duration.ofDays(dropAfterDays);
        QflexLoggerFactory.CLEANUP_LOGGER.info("Drop all WMBI statistical records older than {} day(s)", dropAfterDays);
        // Three days, for example, becomes 259200000 ms.
        snapshotDao.deleteAllSnapshotsOlderThan(duration.toMillis());
        this.maintenanceService.cleanTables(companyId, dropAfterDays, StatisticsTypeMappingEnum.getWmbiGroup());
	}
	
    protected Optional<Integer> findCleanupDays(String cleanupKey) {
        try {
            // Any exception, including NullPointerException and NumberFormatException, is
            // swallowed into an empty result.
            return Optional.of(findProperty(cleanupKey));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    private int findProperty(String propertyKey) throws NullPointerException, CommandException {
		// A missing property row yields a NullPointerException on the next line, which
		// findCleanupDays absorbs.
		QflexProperty prop = qflexPropertyDao.findQflexProperty(QflexProperty.ADMIN_TYPE, "property_nm", propertyKey);
        return Integer.parseInt(prop.getProperty_val());
	}
	
    public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}
}

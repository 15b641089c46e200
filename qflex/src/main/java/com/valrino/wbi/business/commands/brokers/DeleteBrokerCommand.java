/*
 * Deletes a broker and everything stored under it, in a fixed order: its stats subscriptions, then
 * its execution groups, then its snapshots and its flow CPU and flow data reports, and the broker
 * record itself last. Subscriptions and execution groups are each removed by running their own
 * delete command under this command's user. Other records are removed directly through the DAOs.
 * The broker is either passed in or loaded by id when execute starts.
 */
package com.valrino.wbi.business.commands.brokers;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.ReportDAO;
import com.valrino.qflex.business.delegates.SubscriptionObjectDelegate;
import com.valrino.qflex.business.types.ReportType;
import com.valrino.qflex.business.types.StaticTypeRecordFactory;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.qflex.data.enums.ReportTypeEnum;
import com.valrino.wbi.business.commands.execgroups.DeleteExecGroupCommand;
import com.valrino.wbi.business.commands.stats.subscriptions.DeleteSubscriptionCommand;
import com.valrino.wbi.business.daos.BrokerDAO;
import com.valrino.wbi.business.daos.ExecGroupDAO;
import com.valrino.wbi.business.daos.SnapshotDAO;
import com.valrino.wbi.business.daos.StatsSubscriptionDAO;

import java.util.List;

import org.valrino.api.command.CommandException;

public class DeleteBrokerCommand extends QflexCommand
{
  private WmbiBroker broker;
  private long wmbiBrokerId;
  private ReportDAO reportDao = DaoFactory.getReportDao();
  private BrokerDAO brokerDao = DaoFactory.getBrokerDao();
  private ExecGroupDAO execGroupDao = DaoFactory.getExecGroupDao();
  private SnapshotDAO snapshotDao = DaoFactory.getSnapshotDao();
  private StatsSubscriptionDAO statsSubscriptionDao = DaoFactory.getStatsSubscriptionDao();

  private final long companyId;

  /**
   * Only the id is kept here; broker stays null until execute loads it by primary key.
   */
  public DeleteBrokerCommand(long companyId, long wmbiBrokerId)
  {
    this.companyId = companyId;
    this.wmbiBrokerId = wmbiBrokerId;
  }
  
  
  /**
   * With the broker given directly, wmbiBrokerId stays 0 and is never read, because execute skips
   * the lookup when broker is set.
   */
  public DeleteBrokerCommand(long companyId, WmbiBroker broker)
  {
    this.companyId = companyId;
    this.broker = broker;
  }

  public void execute() throws CommandException
  { 
    if (broker == null)
    {
      broker = brokerDao.findByPK(Long.valueOf(wmbiBrokerId));
    }

    //first we find the corresponding stats subscription
    List<WmbiStatsSubscription> statsSubs = statsSubscriptionDao.findStatsSubscriptionsByBroker(broker.getWmbi_broker_id());
    for( WmbiStatsSubscription statsSub : statsSubs)
    {
    	// Each subscription gets its broker and its subscription object before the delete command
    	// runs, since that command is built from the subscription alone.
    	statsSub.setBroker( broker);
      SubscriptionObjectDelegate subscriptionObjectDelegate = new SubscriptionObjectDelegate();
      statsSub.setSubscriptionObject(subscriptionObjectDelegate.findSubscriptionObject(statsSub));
    	DeleteSubscriptionCommand dsCmd = new DeleteSubscriptionCommand( statsSub);
    	// Sub-commands run as the same user as this command.
    	dsCmd.setUser( getUser());
    	dsCmd.run();
    }

    //second we find all execution groups for the broker and remove
    List<WmbiExecGroup> execGroups = execGroupDao.findExecGroupsByBroker(broker.getWmbi_broker_id());
    for( WmbiExecGroup eg : execGroups)
    {
      // The company id given to this command is passed on to each execution group delete.
      DeleteExecGroupCommand degCmd = new DeleteExecGroupCommand(companyId, eg);
      degCmd.setUser( getUser());
      degCmd.run();
    }
    
    //delete snapshots for this broker.
    snapshotDao.deleteSnapshotsByBroker(broker.getWmbi_broker_id());

    //delete flow cpu report
    ReportType reportType = StaticTypeRecordFactory.getInstance().getType(String.valueOf(ReportTypeEnum.FLOW_CPU_REPORT.getValue()), ReportType.class);
    // The flow CPU and flow data report types are each resolved from the static type records and
    // then deleted for this broker's id.
    reportDao.deleteReportsLike(broker.getWmbi_broker_id(), reportType);
    
    //delete flow data report
    reportType = StaticTypeRecordFactory.getInstance().getType(String.valueOf(ReportTypeEnum.FLOW_DATA_REPORT.getValue()), ReportType.class);
    reportDao.deleteReportsLike(broker.getWmbi_broker_id(), reportType);

    // The broker row goes last, after every dependent record above has been removed.
    brokerDao.delete(broker);
  }
  

}

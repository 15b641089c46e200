package com.valrino.wbi.business.commands.brokers;

import com.valrino.qflex.business.commands.AbstractValidationCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.enums.BrokerVersionEnum;
import com.valrino.qflex.util.IBMMbUtil;
import com.valrino.qflex.util.QflexLoggerFactory;
import com.valrino.wbi.ace.AceAdminClient;
import com.valrino.wbi.business.commands.brokers.transferobjects.CreateBrokerTO;
import com.valrino.wbi.business.daos.ExecGroupDAO;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.struts.action.ActionMessage;
import org.valrino.api.command.CommandException;
import org.valrino.api.mb.MbExecGroup;
import org.valrino.api.mb.MbMessageBroker;
import org.valrino.api.mb.MbMessageBrokerManager;
import org.valrino.api.mb.MbMessageFlow;
import org.valrino.api.mq.MqException;

/**
 * Registers a broker, then stores its execution groups and flows. A REST admin broker is checked
 * through its webadmin endpoint; any other broker is checked through a broker manager. A duplicate
 * UUID or an unreachable broker adds a "broker_problem" message and saves nothing.
 */
public class CreateBrokerCommand extends AbstractValidationCommand
{
  private CreateBrokerTO to;

  private ExecGroupDAO execGroupDAO = DaoFactory.getExecGroupDao();

  // max length of a flow UUID; longer values keep only their trailing characters.
  private static final int FLOW_UUID_MAX = 48;

  public CreateBrokerCommand( CreateBrokerTO to)
  {
    this.to = to;
  }

  /**
   * Keeps the last max characters and returns shorter or null values unchanged. For example, a
   * 50-character path with max 48 loses its first 2 characters.
   */
  private static String trimToColumn(String value, int max)
  {
    if (value != null && value.length() > max)
    {
      return value.substring(value.length() - max);
    }
    return value;
  }

  public void execute() throws CommandException
  {

    WmbiBroker broker = to.getBroker();

    //broker
    BrokerVersionEnum brokerVersion = BrokerVersionEnum.fromString(broker.getBroker_version());

    // A REST admin node without a UUID gets one derived from its webadmin host:port.
    if (brokerVersion.isRestAdmin()
        && StringUtils.isBlank(broker.getUuid())
        && StringUtils.isNotBlank(broker.getWebadmin_host())
        && broker.getWebadmin_port() != null)
    {
      // For example, host "h1" and port 4414 give the UUID "h1:4414", which the duplicate check
      // below then uses.
      broker.setUuid(broker.getWebadmin_host() + ":" + broker.getWebadmin_port());
    }

    //check if broker already exists before making additional calls to load and save it.
    WmbiBroker existingBroker = brokerDao.findBrokerByUUID( StringUtils.isEmpty( broker.getUuid()) ? null : broker.getUuid());
    // An empty UUID is looked up as null. Any match ends the command here with an error message
    // and no insert.
    if( existingBroker != null)
    {
      ActionMessage msg = new ActionMessage( "brokerForm.errors.broker.exists", broker.getBroker_nm(), broker.getUuid());
      actionMessages.add("broker_problem", msg);
      return;
    }

    if (StringUtils.isBlank(broker.getBroker_alias())) {
      broker.setBroker_alias(broker.getBroker_nm());
    }

    if (brokerVersion.isRestAdmin())
    {
      // REST admin path: validate reachability via webadmin and store the
      // node's applications and flows.
      if (StringUtils.isBlank(broker.getWebadmin_host()) || broker.getWebadmin_port() == null)
      {
        ActionMessage msg = new ActionMessage( "brokerForm.errors.webadmin.required", broker.getBroker_nm());
        actionMessages.add("broker_problem", msg);
        return;
      }

      AceAdminClient client = new AceAdminClient(broker);
      if (!client.isReachable())
      {
        ActionMessage msg = new ActionMessage( "brokerForm.errors.broker.invalid", broker.getBroker_nm());
        actionMessages.add("broker_problem", msg);
        return;
      }

      // create a "friendly name" for the broker if the user did not supply one
      try
      {
        // A failure to read the server name is only logged. Registration goes on with the names as
        // entered.
        String serverName = client.getServerName();
        if (StringUtils.isBlank(broker.getBroker_nm()) && StringUtils.isNotBlank(serverName))
        {
          broker.setBroker_nm(serverName);
        }
        // Repeated because an alias copied earlier from a blank name is still blank. It now takes
        // the server name.
        if (StringUtils.isBlank(broker.getBroker_alias()))
        {
          broker.setBroker_alias(broker.getBroker_nm());
        }
      }
      catch (Exception e)
      {
        QflexLoggerFactory.MQ_LOGGER.error(e.getMessage(), e);
      }

      // The broker is inserted before discovery so its generated id can go on each execution group
      // row.
      broker = brokerDao.insert(broker, (QflexUser) getUser());

      // discover the execution groups and message flows registered on the node.
      // Best-effort: if topology discovery fails, keep the newly registered node
      // instead of failing the whole operation.
      try
      {
        Map<String, List<String>> topology = client.discoverTopology();
        int flowCount = 0;
        for (Map.Entry<String, List<String>> application : topology.entrySet())
        {
          WmbiExecGroup execGroup = new WmbiExecGroup();
          execGroup.setWmbi_broker_id(broker.getWmbi_broker_id());
          execGroup.setExec_group_nm(application.getKey());
          // synthetic, unique-per-broker identity
          execGroup.setUuid(broker.getUuid() + "/" + application.getKey());
          execGroup = execGroupDAO.insert(execGroup, (QflexUser) getUser());

          for (String flowName : application.getValue())
          {
            if (StringUtils.isBlank(flowName))
            {
              // Blank flow names are skipped and not counted in flowCount.
              continue;
            }
            WmbiFlow flow = new WmbiFlow();
            flow.setWmbi_exec_group_id(execGroup.getWmbi_exec_group_id());
            flow.setFlow_nm(flowName);
            // The flow "UUID" is the application/flow name path, keeping its
            // trailing FLOW_UUID_MAX characters when longer.
            flow.setUuid(trimToColumn(application.getKey() + "/" + flowName, FLOW_UUID_MAX));
            flowDao.insert(flow, (QflexUser) getUser());
            flowCount++;
          }
        }
        QflexLoggerFactory.WMBI_LOGGER.info(
            "Topology for broker {}: {} application(s), {} flow(s)",
            broker.getBroker_nm(), topology.size(), flowCount);
      }
      catch (Exception e)
      {
        QflexLoggerFactory.WMBI_LOGGER.error(
            "Topology discovery failed for broker {}; registration kept: {}",
            broker.getBroker_nm(), e.getMessage(), e);
      }

      // Commits the broker insert even when discovery failed part way, together with any groups
      // and flows already inserted.
      this.commit();
      return;
    }

    //attempt to connect and load topology if connection is good
    MbMessageBroker mbBroker = null;
    // Non-REST path: the broker is connected to through a broker manager.
    MbMessageBrokerManager mbManager = IBMMbUtil.createMbMessageBrokerManager(broker);
    try
    {
      if (!mbManager.isConnected())
      {
        ActionMessage msg = new ActionMessage( "brokerForm.errors.broker.invalid", broker.getBroker_nm());
        actionMessages.add("broker_problem", msg);
        return;
      }

      mbBroker = mbManager.getBrokerTopology();
    }
    catch (MqException e)
    {
      // mbBroker stays null, so nothing is inserted or committed; the message tells the user.
      QflexLoggerFactory.MQ_LOGGER.error(e.getMessage(), e);
      actionMessages.add("broker_problem", new ActionMessage( "brokerForm.errors.broker.invalid", broker.getBroker_nm()));
    }

    if (mbBroker != null)
    {
      //update and insert version and uuid
      broker.setBroker_version(mbBroker.getBrokerVersion());
      broker.setUuid(mbBroker.getBrokerUuid());

      //perform inserts
      broker = brokerDao.insert(broker, (QflexUser) getUser());
        List<MbExecGroup> execGroups = mbBroker.getExecGroups();
        for (MbExecGroup mbExecGroup : execGroups) {
          WmbiExecGroup execGroup = IBMMbUtil.convertMbExecGroup(mbExecGroup);
          execGroup.setWmbi_broker_id(broker.getWmbi_broker_id());
          execGroup = execGroupDAO.insert(execGroup, (QflexUser) getUser());

          List<MbMessageFlow> flows = mbExecGroup.getMessageFlows();
          for (MbMessageFlow mbFlow : flows) {
            WmbiFlow flow = IBMMbUtil.convertMbMessageFlow(mbFlow);
            flow.setWmbi_exec_group_id(execGroup.getWmbi_exec_group_id());
            // Flows with a null or whitespace-only name are not stored.
            if (flow.getFlow_nm() != null && flow.getFlow_nm().trim().length() > 0) {
              flow = flowDao.insert(flow, (QflexUser) getUser());
            }
          }
        }
      // Commits only when the topology was loaded.
      this.commit();
    }
  }
}

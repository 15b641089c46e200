/*
 * Loads every broker of the company whose id is held by the ViewBrokersTO and writes the list back
 * into that same transfer object. execute returns nothing, so callers read the result through
 * getTo.
 */
package com.valrino.wbi.business.commands.brokers;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.wbi.business.commands.brokers.transferobjects.ViewBrokersTO;
import com.valrino.wbi.business.daos.BrokerDAO;

import java.util.List;

import org.valrino.api.command.CommandException;

public class ViewBrokersCommand extends QflexCommand
{
  private final ViewBrokersTO to;

  private BrokerDAO brokerDao = DaoFactory.getBrokerDao();

  public void execute() throws CommandException
  {
    List<WmbiBroker> brokers = brokerDao.findBrokersByCompany( to.getCompany_id());
    to.setBrokers(brokers);
  }

  public ViewBrokersCommand(ViewBrokersTO to)
  {
    this.to = to;
  }

  public ViewBrokersTO getTo()
  {
    return to;
  }
}

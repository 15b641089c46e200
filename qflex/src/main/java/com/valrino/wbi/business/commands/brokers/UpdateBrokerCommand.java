/*
 * Saves an edited broker through BrokerDAO.update as the current user, then keeps the instance the
 * DAO returns, so getBroker returns the updated object once execute has run.
 */
package com.valrino.wbi.business.commands.brokers;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.wbi.business.daos.BrokerDAO;

import org.valrino.api.command.CommandException;

public class UpdateBrokerCommand extends QflexCommand
{
  private BrokerDAO brokerDao = DaoFactory.getBrokerDao();

  private WmbiBroker broker;

  public UpdateBrokerCommand( WmbiBroker broker)
  {
    this.broker = broker;
  }
  
  public void execute() throws CommandException
  {
    broker = brokerDao.update(broker, (QflexUser) getUser());
    
  }

  public WmbiBroker getBroker()
  {
    return broker;
  }
}

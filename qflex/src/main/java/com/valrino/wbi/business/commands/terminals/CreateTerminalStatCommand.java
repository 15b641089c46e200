package com.valrino.wbi.business.commands.terminals;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.statistics.data.WmbiTerminalStat;
import com.valrino.qflex.statistics.service.WmbiStatisticsService;

import org.valrino.api.command.CommandException;

public class CreateTerminalStatCommand extends QflexCommand
{
    private final WmbiTerminalStat terminalStat;
    private WmbiStatisticsService statisticsConsumerService = DaoFactory.getStatisticsService();

    /**
     * This is the save method that takes the specified terminal stat and saves it
     * through the statistics service.
     */
    public void execute() throws CommandException
    {
        statisticsConsumerService.insertTerminalStat(terminalStat);
    }

    public CreateTerminalStatCommand(WmbiTerminalStat terminalStat)
    {
        this.terminalStat = terminalStat;
    }

}

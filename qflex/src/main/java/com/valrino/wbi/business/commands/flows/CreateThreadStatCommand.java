package com.valrino.wbi.business.commands.flows;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.statistics.data.WmbiThreadStat;
import com.valrino.qflex.statistics.service.WmbiStatisticsService;

import org.valrino.api.command.CommandException;

public class CreateThreadStatCommand extends QflexCommand
{
    private final WmbiThreadStat threadStat;
    private WmbiStatisticsService statisticsConsumerService = DaoFactory.getStatisticsService();

    /**
     * This is the save method that takes the specified stat and saves it
     * through the statistics service.
     */
    public void execute() throws CommandException
    {
        statisticsConsumerService.insertThreadStat(threadStat);
    }

    public CreateThreadStatCommand(WmbiThreadStat threadStat)
    {
        this.threadStat = threadStat;
    }

}

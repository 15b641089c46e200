package com.valrino.wbi.business.commands.flows;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.statistics.data.WmbiFlowStat;
import com.valrino.qflex.statistics.service.WmbiStatisticsService;

import org.valrino.api.command.CommandException;

public class CreateFlowStatCommand extends QflexCommand
{
    private final WmbiFlowStat flowStat;
    private WmbiStatisticsService statisticsConsumerService = DaoFactory.getStatisticsService();

    /**
     * This is the save method that takes the specified stat and saves it
     * through the statistics service.
     */
    public void execute() throws CommandException
    {
        statisticsConsumerService.insertFlowStat(flowStat);
    }

    public CreateFlowStatCommand(WmbiFlowStat flowStat)
    {
        this.flowStat = flowStat;
    }

}

package com.valrino.wbi.business.commands.nodes;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.statistics.data.WmbiNodeStat;
import com.valrino.qflex.statistics.service.WmbiStatisticsService;

import org.valrino.api.command.CommandException;

public class CreateNodeStatCommand extends QflexCommand
{
    private final WmbiNodeStat nodeStat;
    private WmbiStatisticsService statisticsConsumerService = DaoFactory.getStatisticsService();

    /**
     * This is the save method that takes the specified stat and saves it
     * through the statistics service.
     */
    public void execute() throws CommandException
    {
        statisticsConsumerService.insertNodeStat(nodeStat);
    }

    public CreateNodeStatCommand(WmbiNodeStat nodeStat)
    {
        this.nodeStat = nodeStat;
    }

}

package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.Channel;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.valrino.api.command.CommandException;

public class ChannelDAO extends AbstractOrmDao<Channel> implements ObjectFactory<ChannelDAO>
{

    @Override
    public ChannelDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<Channel> getTableClass()
    {
        return Channel.class;
    }

    /**
     * Finds the channel with this id when its queue manager belongs to the company, or null.
     */
    public Channel findCompanyChannel(Long companyId, Long channelId) throws CommandException
    {
        return findOfCompanyQmanager(companyId, channelId);
    }
}

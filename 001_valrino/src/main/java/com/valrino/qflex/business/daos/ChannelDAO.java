package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.Channel;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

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
}

package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.Qmanager;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

public class QmanagerDAO extends AbstractOrmDao<Qmanager> implements ObjectFactory<QmanagerDAO>
{

    @Override
    public QmanagerDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<Qmanager> getTableClass()
    {
        return Qmanager.class;
    }
}

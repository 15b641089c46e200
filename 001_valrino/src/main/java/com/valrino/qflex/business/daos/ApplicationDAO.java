package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.Application;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

public class ApplicationDAO extends AbstractOrmDao<Application> implements ObjectFactory<ApplicationDAO>
{

    @Override
    public ApplicationDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<Application> getTableClass()
    {
        return Application.class;
    }
}

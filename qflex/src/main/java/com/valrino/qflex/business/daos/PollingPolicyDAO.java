/*
 * Gives polling policies the inherited by-key, in-list, insert, update and delete access on their
 * table, with no queries of its own.
 */
package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.PollingPolicy;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

public class PollingPolicyDAO extends AbstractOrmDao<PollingPolicy> implements ObjectFactory<PollingPolicyDAO>
{

    @Override
    public PollingPolicyDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<PollingPolicy> getTableClass()
    {
        return PollingPolicy.class;
    }
}

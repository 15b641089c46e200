/*
 * Looks up principals on their table, chiefly by user name, through the inherited criteria
 * queries.
 */
package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.Principal;
import com.valrino.qflex.util.DormUtil;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;

public class PrincipalDAO extends AbstractOrmDao<Principal> implements ObjectFactory<PrincipalDAO>
{

    @Override
    public PrincipalDAO getObject() throws BeansException
    {
        // Returns itself for DaoFactory's principalDao lookup.
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<Principal> getTableClass()
    {
        return Principal.class;
    }

    /**
     * Finds the principal with this user name, or null when there is none.
     */
    public Principal checkUsername(String username) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(Principal.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Matches the name exactly. With no order by, if several rows share the name, the
        // database's row order picks the one returned.
        qb.addCriteria(qb.getEqualityCriteria("username", username));
        return super.findFirstRecord(qb);
    }
}

/*
 * Reads stats subscriptions, each of which points to a broker through wmbi_broker_id. It looks
 * them up by broker, by company through a join to the broker table, or by a list of ids, with
 * AbstractOrmDao running every query. getObject returns this instance itself.
 */
package com.valrino.wbi.business.daos;

import com.valrino.qflex.business.daos.AbstractOrmDao;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.qflex.util.DormUtil;

import java.util.List;

import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

public class StatsSubscriptionDAO extends AbstractOrmDao<WmbiStatsSubscription> implements ObjectFactory<StatsSubscriptionDAO>
{

    @Override
    public StatsSubscriptionDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<WmbiStatsSubscription> getTableClass()
    {
        return WmbiStatsSubscription.class;
    }

    public List<WmbiStatsSubscription> findStatsSubscriptionsByBroker(Long wmbiBrokerId) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiStatsSubscription.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // Filters on the subscription's own broker column; no ordering is applied.
        qb.addCriteria(qb.getEqualityCriteria("wmbi_broker_id", wmbiBrokerId));
        return super.findRecords(qb);
    }

    /**
     * Finds all stats subscriptions by the company. The subscription is joined to its
     * broker, whose table holds the company id.
     * @param companyId
     * @return List<WmbiStatsSubscription>
     * @throws CommandException
     */
    public List<WmbiStatsSubscription> findStatsSubscriptionsByCompany(Long companyId) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(WmbiStatsSubscription.class);
        // Broker metadata is needed because company_id lives on the broker table, not on the
        // subscription.
        RecordMetadata brokerRmd = DormUtil.getRecordMetadata(WmbiBroker.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        // The join ties subscription.wmbi_broker_id to broker.wmbi_broker_id, and passing
        // brokerRmd makes company_id resolve against the broker table. For example, if company 7
        // owns brokers 3 and 5, the result holds the subscriptions of both brokers.
        qb.addCriteria(qb.getJoinCriteria("wmbi_broker_id", brokerRmd, "wmbi_broker_id")).addCriteria(
                qb.getEqualityCriteria(brokerRmd, "company_id", companyId));
        return super.findRecords(qb);
    }

    public List<WmbiStatsSubscription> findAllByIdIn(Long[] wmbiStatsSubscriptionIds) throws CommandException
    {
        // Delegates to the inherited findAllIn, matching the wmbi_stats_subscription_id column
        // against the given ids.
        return findAllIn("wmbi_stats_subscription_id", wmbiStatsSubscriptionIds, null, false);
    }
}

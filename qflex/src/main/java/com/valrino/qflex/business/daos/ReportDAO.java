/*
 * Data access for saved reports: inherited ORM operations bound to the Report table, the DAO
 * handed out as its own Spring object factory, and deletion of one type's reports that name a
 * broker.
 */
package com.valrino.qflex.business.daos;

import com.valrino.qflex.business.types.ReportType;
import com.valrino.qflex.data.Report;

import java.util.List;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.valrino.api.command.CommandException;
import org.valrino.api.util.sql.criteria.Criteria;

public class ReportDAO extends AbstractOrmDao<Report> implements ObjectFactory<ReportDAO>
{

    @Override
    public ReportDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<Report> getTableClass()
    {
        return Report.class;
    }

    /**
     * Deletes the reports of the type whose query string names the broker (wmbi_broker_id=N
     * among its parameters).
     */
    public void deleteReportsLike(Long wmbiBrokerId, ReportType reportType) throws CommandException
    {
        // Padding the query with '&' lets the pattern match the parameter anywhere:
        // wmbi_broker_id=1&wmbi_flow_id=2 becomes &wmbi_broker_id=1&wmbi_flow_id=2&, which matches
        // %&wmbi_broker_id=1&%, while a query for broker 12 does not.
        Criteria crit = new Criteria(Report.REPORT_TP_COL + " = ? and '&' || " + Report.REPORT_QUERY_COL + " || '&' like ?",
                List.of(Integer.valueOf(reportType.getCode()), "%&wmbi_broker_id=" + wmbiBrokerId + "&%"),
                Set.of(Report.TABLE_NAME));
        super.deleteRecords(getRecordMetadata(), crit);
    }
}

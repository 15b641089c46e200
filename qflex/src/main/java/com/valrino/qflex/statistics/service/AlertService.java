package com.valrino.qflex.statistics.service;

import javax.sql.DataSource;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The alerts that monitors raised on a company's queue managers (table alerts); an alert is
 * active until it is cleared.
 */
public class AlertService implements ObjectFactory<AlertService> {

    private JdbcTemplate jdbcTemplate;

    @Override
    public AlertService getObject() throws BeansException {
        return this;
    }

    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    public long findNumberOfActiveAlertsByQmanager(long companyId, long qmanagerId) {
        return jdbcTemplate.queryForObject(
                "select count(*) from alerts where company_id = ? and qmanager_id = ? and cleared_tm is null",
                Long.class, companyId, qmanagerId);
    }
}

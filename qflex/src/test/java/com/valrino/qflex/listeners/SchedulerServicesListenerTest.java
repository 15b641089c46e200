/*
 * Seeds the database with a stored property, a snapshot starting at time 0, a company with a
 * broker and a started statistics subscription, and one published statistics record, then starts
 * SchedulerServicesListener. Two effects are then awaited: a snapshot for the broker at nine
 * o'clock UTC appears, and the old snapshot disappears. The property is deleted afterwards so it
 * does not reach other tests.
 */
package com.valrino.qflex.listeners;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.TestStatistics;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.data.QflexProperty;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiSnapshot;
import com.valrino.qflex.data.WmbiStatsSubscription;

import java.time.LocalDate;
import java.time.ZoneOffset;

import javax.servlet.ServletContextEvent;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;

class SchedulerServicesListenerTest {

    @Test
    void startedSubscriptionsAreSubscribedAgainAndTheStatisticsMaintenanceRunsAtStart() throws Exception {
        TestDatabase.start();
        QflexProperty retention = new QflexProperty();
        retention.setProperty_tp(QflexProperty.ADMIN_TYPE);
        retention.setProperty_nm("db.qflex_properties.40");
        retention.setProperty_val("3650");
        DaoFactory.getQflexPropertyDao().insert(retention, QflexUser.QFLEX_ANON_USER);
        WmbiSnapshot ancient = new WmbiSnapshot();
        ancient.setStart_tm(0L);
        DaoFactory.getSnapshotDao().insert(ancient, QflexUser.QFLEX_ANON_USER);
        Company company = new Company();
        company.setCompany_id(41L);
        DaoFactory.getCompanyDao().insert(company, QflexUser.QFLEX_ANON_USER);
        WmbiBroker broker = TestStatistics.broker(41);
        // The subscription is stored already in started status, the state the listener is expected
        // to subscribe again at start.
        TestStatistics.subscription(broker, "Y", "N", WmbiStatsSubscription.STARTED_STATUS);
        // The topic names broker B41 and execution group EG1, and the record it carries has the
        // snapshot time 09:00:00.
        TestStatistics.publish("IBM/IntegrationBus/B41/Statistics/JSON/SnapShot/EG1/Flow1",
                TestStatistics.record("broker-41", "Flow1", "09:00:00"));

        new SchedulerServicesListener().contextInitialized(new ServletContextEvent(new MockServletContext()));

        // The start time, in epoch milliseconds, that the snapshot built from the published record
        // is expected to have.
        long nine = LocalDate.of(2026, 3, 1).atTime(9, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        assertNotNull(TestStatistics.await(
                () -> DaoFactory.getSnapshotDao().findBrokerSnapshotByStartTm(broker.getWmbi_broker_id(), nine)));
        // The lambda returns a non-null value only once the old snapshot is gone, which is what
        // assertNotNull checks on await's result.
        assertNotNull(TestStatistics.await(() -> DaoFactory.getSnapshotDao().findByPK(ancient.getWmbi_snapshot_id()) == null ? "" : null));
        DaoFactory.getQflexPropertyDao().delete(retention);
    }
}

/*
 * Checks that WmbiExpressCommand, run for company 61, deletes snapshots and flow statistics older
 * than a retention period. The period is read from an admin property, and when that property is
 * missing the test expects one day. Snapshots are inserted with back-dated start times. Of the two
 * flow statistics rows, one is written now through the statistics service and one is dated three
 * days back with SQL run on the QuestDB engine. A first run uses the property set to 2, and a
 * second run follows with the property deleted.
 */
package com.valrino.wbi.business.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.QflexProperty;
import com.valrino.qflex.data.WmbiSnapshot;
import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.data.WmbiFlowStat;
import com.valrino.qflex.statistics.service.WmbiStatisticsService;

import io.questdb.griffin.SqlExecutionContext;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class WmbiExpressCommandTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;
    private final WmbiStatisticsService stats = DaoFactory.getStatisticsService();

    /** A snapshot that started so many days ago. */
    private static WmbiSnapshot snapshot(double daysAgo) throws Exception {
        WmbiSnapshot snapshot = new WmbiSnapshot();
        snapshot.setWmbi_broker_id(-1L);
        // The fraction of a day is kept until the cast, so 1.5 days gives 129,600,000 ms before
        // now.
        snapshot.setStart_tm(System.currentTimeMillis() - (long) (daysAgo * DAY));
        return DaoFactory.getSnapshotDao().insert(snapshot, QflexUser.QFLEX_ANON_USER);
    }

    /** A flow statistics row of company 61 written now, and one written three days ago. */
    private void flowStatsNowAndThreeDaysAgo() throws Exception {
        // Written through the service, for flow 7 of company 61, the same ids the back-dated row
        // and findFlowStats use.
        stats.insertFlowStat(new WmbiFlowStat().setUuid(UUID.randomUUID()).setWmbiFlowId(7).setCompanyId(61));
        // The maintenance service's private field engine is read by reflection so that a row with
        // a chosen modifiedTime can be inserted directly.
        QuestdbCairoEngine engine = (QuestdbCairoEngine) ReflectionTestUtils.getField(
                DaoFactory.getStatisticsMaintenanceService(), "engine");
        SqlExecutionContext context = engine.createExecutionContext();
        // Bind variable 0 fills $1. QuestDB timestamps are in microseconds, hence milliseconds ×
        // 1000; for three days back that is 259,200,000 ms before now.
        context.getBindVariableService().setTimestamp(0, (System.currentTimeMillis() - 3 * DAY) * 1000);
        engine.getEngine().execute("insert into wmbi_flow_stats_61 (wmbiFlowId, companyId, modifiedTime) values (7, 61, $1)",
                context);
    }

    /**
     * Every run targets company 61, the company that all of this test's statistics are written
     * for.
     */
    private static void run() throws Exception {
        WmbiExpressCommand cmd = new WmbiExpressCommand();
        cmd.setCompanyId(61);
        cmd.run();
    }

    @Test
    void removesWhatIsOlderThanTheRetentionOfTheSettingOrOneDay() throws Exception {
        TestDatabase.start();
        QflexProperty retention = new QflexProperty();
        retention.setProperty_tp(QflexProperty.ADMIN_TYPE);
        // The property the test sets to 2; the asserts below show it being read as a number of
        // days.
        retention.setProperty_nm("db.qflex_properties.40");
        retention.setProperty_val("2");
        DaoFactory.getQflexPropertyDao().insert(retention, QflexUser.QFLEX_ANON_USER);
        WmbiSnapshot threeDays = snapshot(3);
        WmbiSnapshot oneAndAHalfDays = snapshot(1.5);
        flowStatsNowAndThreeDaysAgo();

        run();
        // With the value 2, the three-day-old snapshot goes and the one from a day and a half ago
        // stays.
        assertNull(DaoFactory.getSnapshotDao().findByPK(threeDays.getWmbi_snapshot_id()));
        assertNotNull(DaoFactory.getSnapshotDao().findByPK(oneAndAHalfDays.getWmbi_snapshot_id()));
        // The range from 0 to a day ahead covers both rows, and only one is left after the
        // three-day-old row is removed.
        assertEquals(1, stats.findFlowStats(61, 7, 0, System.currentTimeMillis() + DAY).size());

        DaoFactory.getQflexPropertyDao().delete(retention);
        run();
        // With the property gone, the day-and-a-half-old snapshot is now removed too, matching a
        // one-day default.
        assertNull(DaoFactory.getSnapshotDao().findByPK(oneAndAHalfDays.getWmbi_snapshot_id()));
        // The count stays at 1, so the row written now survives even the shorter period.
        assertEquals(1, stats.findFlowStats(61, 7, 0, System.currentTimeMillis() + DAY).size());
    }
}

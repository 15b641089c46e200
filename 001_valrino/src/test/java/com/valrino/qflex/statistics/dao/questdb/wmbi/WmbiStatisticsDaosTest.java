package com.valrino.qflex.statistics.dao.questdb.wmbi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.data.WmbiTerminalStat;
import com.valrino.qflex.statistics.data.WmbiThreadStat;

import io.questdb.cairo.sql.Record;
import io.questdb.cairo.sql.RecordCursor;
import io.questdb.cairo.sql.RecordCursorFactory;
import io.questdb.griffin.SqlExecutionContext;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WmbiStatisticsDaosTest {

    private static final long COMPANY = 7;

    @TempDir
    static Path root;
    private static QuestdbCairoEngine engine;

    @BeforeAll
    static void start() {
        engine = new QuestdbCairoEngine(root.toString());
    }

    @AfterAll
    static void stop() {
        engine.close();
    }

    private static WmbiTerminalStat terminalStat(long terminalId, long startMs) {
        return new WmbiTerminalStat().setUuid(UUID.randomUUID()).setWmbiTerminalId(terminalId).setWmbiSnapshotId(3)
                .setInvocations(5).setSnapshotStartTm(startMs).setSnapshotEndTm(startMs + 20_000).setCompanyId(COMPANY);
    }

    private static WmbiThreadStat threadStat(long brokerId, long flowId, long seqNo, long cpuTm, long startMs) {
        return new WmbiThreadStat().setUuid(UUID.randomUUID()).setWmbiFlowId(flowId).setWmbiFlowName("F" + flowId)
                .setWmbiExecGroupId(2).setWmbiExecGroupName("EG").setSeqNo(seqNo).setCpuTm(cpuTm).setInMsgs(seqNo)
                .setInMsgsSize(100 * seqNo).setSnapshotStartTm(startMs).setSnapshotEndTm(startMs + 20_000)
                .setWmbiBrokerId(brokerId).setCompanyId(COMPANY);
    }

    @Test
    void terminalStatsArePutFoundInTheirWindowAndUpdated() {
        WmbiTerminalStatisticsDaoImpl dao = new WmbiTerminalStatisticsDaoImpl(engine, "terminal_stats");
        WmbiTerminalStat early = terminalStat(5, 1_000_000);
        WmbiTerminalStat late = terminalStat(5, 2_000_000);
        dao.put(early);
        dao.put(late);
        dao.put(terminalStat(6, 1_000_000));

        assertEquals(List.of(early), dao.findByTerminalId(COMPANY, 5, 0L, 1_500_000L));
        assertEquals(List.of(late), dao.findByTerminalId(COMPANY, 5, 1_500_000L, null));
        assertEquals(2, dao.findByTerminalId(COMPANY, 5, null, null).size());

        dao.update(early.setInvocations(42));
        assertEquals(List.of(early), dao.findByTerminalId(COMPANY, 5, 0L, 1_500_000L));
    }

    @Test
    void threadStatsArePutFoundUpdatedAndSummedByFlow() throws Exception {
        WmbiThreadStatisticsDaoImpl dao = new WmbiThreadStatisticsDaoImpl(engine, "thread_stats");
        WmbiThreadStat second = threadStat(9, 3, 2, 20, 2_000_000);
        dao.put(second);
        dao.put(threadStat(9, 3, 1, 10, 1_000_000));
        dao.put(threadStat(9, 4, 1, 40, 1_000_000));
        dao.put(threadStat(8, 4, 1, 80, 1_000_000));

        List<WmbiThreadStat> found = dao.findByFlowId(COMPANY, 3, 0L, 5_000_000L);
        assertEquals(List.of(1L, 2L), found.stream().map(WmbiThreadStat::getSeqNo).collect(Collectors.toList()));
        assertEquals(second.setModifiedTime(found.get(1).getModifiedTime()), found.get(1));
        assertEquals(1, dao.findByFlowId(COMPANY, 3, 1_500_000L, 5_000_000L).size());

        dao.update(second.setCpuTm(25).setInMsgs(7));
        WmbiThreadStat updated = dao.findByFlowId(COMPANY, 3, 1_500_000L, null).get(0);
        assertEquals(List.of(25L, 7L, 2L), List.of(updated.getCpuTm(), updated.getInMsgs(), updated.getSeqNo()));

        String summary = new WmbiThreadStatisticsStatementGenerator()
                .flowStatsSummaryStatement("thread_stats_" + COMPANY, 9, 0L, 5_000_000L);
        assertEquals(List.of("3 F3 2 EG 35 8 300", "4 F4 2 EG 40 1 100"), rows(summary));
    }

    private static List<String> rows(String sql) throws Exception {
        engine.applyWal();
        List<String> rows = new ArrayList<>();
        SqlExecutionContext context = engine.createExecutionContext();
        try (RecordCursorFactory factory = engine.getEngine().select(sql, context);
             RecordCursor cursor = factory.getCursor(context)) {
            Record r = cursor.getRecord();
            while (cursor.hasNext()) {
                rows.add(r.getLong(0) + " " + r.getVarcharA(1) + " " + r.getLong(2) + " " + r.getVarcharA(3) + " "
                        + r.getLong(4) + " " + r.getLong(5) + " " + r.getLong(6));
            }
        }
        return rows;
    }
}

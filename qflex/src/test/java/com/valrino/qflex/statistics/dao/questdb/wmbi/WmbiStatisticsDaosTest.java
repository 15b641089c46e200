/*
 * Checks the terminal and thread statistics DAOs against one QuestdbCairoEngine, which is rooted
 * in a JUnit temporary directory, opened before all tests and closed after them. The two helpers
 * build fully populated records, each with a random UUID and a snapshot window of 20 seconds. The
 * test checks that lookups by time pick records by their snapshot start, with a null bound leaving
 * that side open. It also checks that update rewrites a stored record so that a later lookup
 * returns the changed values.
 */
package com.valrino.qflex.statistics.dao.questdb.wmbi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.data.WmbiTerminalStat;
import com.valrino.qflex.statistics.data.WmbiThreadStat;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WmbiStatisticsDaosTest {

    /**
     * Every record and every lookup uses this company id, so a query filters on the same company
     * its records were stored under.
     */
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

    /**
     * The snapshot always ends 20 000 ms after it starts, so a startMs of 1 000 000 gives an end
     * of 1 020 000.
     */
    private static WmbiTerminalStat terminalStat(long terminalId, long startMs) {
        return new WmbiTerminalStat().setUuid(UUID.randomUUID()).setWmbiTerminalId(terminalId).setWmbiSnapshotId(3)
                .setInvocations(5).setSnapshotStartTm(startMs).setSnapshotEndTm(startMs + 20_000).setCompanyId(COMPANY);
    }

    /**
     * inMsgs and inMsgsSize are derived from seqNo: seqNo 2 gives 2 messages of size 200. This
     * lets a test tell which fields an update changed.
     */
    private static WmbiThreadStat threadStat(long brokerId, long flowId, long seqNo, long cpuTm, long startMs) {
        return new WmbiThreadStat().setUuid(UUID.randomUUID()).setWmbiFlowId(flowId).setWmbiFlowName("F" + flowId)
                .setWmbiExecGroupId(2).setWmbiExecGroupName("EG").setSeqNo(seqNo).setCpuTm(cpuTm).setInMsgs(seqNo)
                .setInMsgsSize(100 * seqNo).setSnapshotStartTm(startMs).setSnapshotEndTm(startMs + 20_000)
                .setWmbiBrokerId(brokerId).setCompanyId(COMPANY);
    }

    @Test
    void terminalStatsArePutFoundInTheirWindowAndUpdatedAsThreadStatsAre() {
        WmbiTerminalStatisticsDaoImpl dao = new WmbiTerminalStatisticsDaoImpl(engine, "terminal_stats");
        WmbiTerminalStat early = terminalStat(5, 1_000_000);
        WmbiTerminalStat late = terminalStat(5, 2_000_000);
        dao.put(early);
        dao.put(late);
        dao.put(terminalStat(6, 1_000_000));

        // The 1 500 000 bound falls between the start times of the two terminal 5 records, so each
        // window holds exactly one of them. Terminal 6 is excluded by its id, and with both bounds
        // null, both terminal 5 records come back.
        assertEquals(List.of(early), dao.findByTerminalId(COMPANY, 5, 0L, 1_500_000L));
        assertEquals(List.of(late), dao.findByTerminalId(COMPANY, 5, 1_500_000L, null));
        assertEquals(2, dao.findByTerminalId(COMPANY, 5, null, null).size());

        // setInvocations returns the same object, so early is both the value passed to update and
        // the expected result. The equality holds only if the stored row now carries 42.
        dao.update(early.setInvocations(42));
        assertEquals(List.of(early), dao.findByTerminalId(COMPANY, 5, 0L, 1_500_000L));

        WmbiThreadStatisticsDaoImpl threads = new WmbiThreadStatisticsDaoImpl(engine, "thread_stats");
        WmbiThreadStat thread = threadStat(9, 3, 2, 20, 2_000_000);
        threads.put(thread);
        // Only cpuTm and inMsgs change here, so the asserted seqNo of 2 shows that update keeps
        // the fields it was not given new values for.
        threads.update(thread.setCpuTm(25).setInMsgs(7));
        WmbiThreadStat updated = threads.findByFlowId(COMPANY, 3, 1_500_000L, null).get(0);
        assertEquals(List.of(25L, 7L, 2L), List.of(updated.getCpuTm(), updated.getInMsgs(), updated.getSeqNo()));
    }
}

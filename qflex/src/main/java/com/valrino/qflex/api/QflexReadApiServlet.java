package com.valrino.qflex.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Application;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.data.Queue;
import com.valrino.qflex.data.QueueStatsIdleness;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.statistics.data.ApplicationsStatsSummaryManagerBean;
import com.valrino.qflex.statistics.data.FlowStatsSummaryByBrokerManagerBean;
import com.valrino.qflex.statistics.data.QmanagerStatsSummaryManagerBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Live read API for customer systems.
 *
 * <p>Polling these endpoints returns only <b>aggregates over a time window the
 * caller chooses</b> &mdash; summary figures, not individual messages.</p>
 *
 * <p>Every endpoint is tenant-scoped: the company is resolved from the token in
 * the Authorization header and every lookup is made for that company, so a
 * caller cannot see another company's resources even if it guesses their names.</p>
 *
 * <pre>
 *   GET  /resources                         names usable as parameters
 *   GET  /qmanager/health?qmanager=QM1&amp;window=1h
 *   GET  /application/throughput?application=Billing&amp;window=24h
 *   GET  /throughput/search?term=RECEIVING_QUEUES&amp;window=24h
 *   GET  /flow/stats?broker=BKR1&amp;window=1h
 * </pre>
 */
public class QflexReadApiServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger("Qflex");
    private static final long serialVersionUID = 1L;

    /**
     * Caps each listed result, not the totals computed from it.
     */
    private static final int MAX_ROWS = 50;

    /**
     * One mapper serves every request thread; a Jackson mapper may be shared once configured.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

        // A request to the servlet root has no path info. It becomes "/" and falls through to 404.
        String path = req.getPathInfo() == null ? "/" : req.getPathInfo();
        // Resolved before the path is examined, so a call without a valid token gets 401 even for
        // an unknown endpoint. Every lookup below is scoped to this company.
        Long companyId = ApiTokens.companyFor(req.getHeader("Authorization"));

        if (companyId == null) {
            // Never say why -- just that this token is not one we accept.
            log.warn("API request rejected, no valid token: {}", path);
            write(resp, HttpServletResponse.SC_UNAUTHORIZED, single("error", "unauthorized"));
            return;
        }

        log.info("API call path={} company={} query={}", path, companyId, req.getQueryString());

        try {
            switch (path) {
                case "/resources":
                    write(resp, HttpServletResponse.SC_OK, resources(companyId));
                    return;
                case "/qmanager/health":
                    write(resp, HttpServletResponse.SC_OK, qmanagerHealth(companyId,
                            req.getParameter("qmanager"), Windows.millis(req.getParameter("window"))));
                    return;
                case "/application/throughput":
                    write(resp, HttpServletResponse.SC_OK, applicationThroughput(companyId,
                            req.getParameter("application"), Windows.millis(req.getParameter("window"))));
                    return;
                case "/throughput/search":
                    write(resp, HttpServletResponse.SC_OK, throughputSearch(companyId,
                            req.getParameter("term"), req.getParameter("qmanager"),
                            Windows.millis(req.getParameter("window"))));
                    return;
                case "/flow/stats":
                    write(resp, HttpServletResponse.SC_OK, flowStats(companyId,
                            req.getParameter("broker"), Windows.millis(req.getParameter("window"))));
                    return;
                default:
                    write(resp, HttpServletResponse.SC_NOT_FOUND, single("error", "unknown endpoint: " + path));
            }
        } catch (IllegalArgumentException e) {
            // NumberFormatException is an IllegalArgumentException too, so an unparseable number
            // in the window ends here as well. The message goes back to the caller verbatim.
            write(resp, HttpServletResponse.SC_BAD_REQUEST, single("error", e.getMessage()));
        } catch (Exception e) {
            log.error("API call failed path={} company={}", path, companyId, e);
            write(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, single("error", "internal error"));
        }
    }

    /* --- endpoints ---------------------------------------------------- */

    /** Names the caller may use as parameters of the other endpoints. */
    private Map<String, Object> resources(long companyId) throws Exception {
        List<Map<String, Object>> qms = new ArrayList<>();
        for (Qmanager q : DaoFactory.getQmanagerDao().findQmanagersByCompany(companyId)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", q.getQmanager_id());
            m.put("name", q.getQmanager_nm());
            m.put("alias", q.getQmanager_alias());
            qms.add(m);
        }

        List<Map<String, Object>> apps = new ArrayList<>();
        for (Application a : DaoFactory.getApplicationDao().findApplicationsByCompany(companyId)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.getApplication_id());
            m.put("name", a.getApplication_nm());
            apps.add(m);
        }

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("queueManagers", qms);
        out.put("applications", apps);
        return out;
    }

    /**
     * Health of one queue manager: traffic and depth over the window, the most
     * recent idle period, and the number of active alerts.
     */
    private Map<String, Object> qmanagerHealth(long companyId, String qmanagerName, long windowMs)
            throws Exception {
        Qmanager qm = findQmanager(companyId, qmanagerName);
        long[] queueIds = queueIdsFor(qm.getQmanager_id());
        long end = System.currentTimeMillis();
        long start = end - windowMs;

        long activeAlerts = DaoFactory.getAlertService()
                .findNumberOfActiveAlertsByQmanager(companyId, qm.getQmanager_id());

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("queueManager", qm.getQmanager_nm());
        out.put("windowMs", windowMs);
        out.put("activeAlerts", activeAlerts);
        out.put("monitoredQueues", queueIds.length);

        // With no queues, no statistics call is made and the samples and dataAvailable keys are
        // left out of the response.
        if (queueIds.length > 0) {
            QmanagerStatsSummaryManagerBean s = DaoFactory.getQmanagerStatisticsService()
                    .findQmanagerStatsSummaryByDatetime(companyId, qm.getQmanager_id(), queueIds, start, end);

            if (s != null) {
                out.put("messagesIn", s.getMsgInTotal());
                out.put("messagesOut", s.getMsgOutTotal());
                out.put("highestDepth", s.getHighDepthTotal());
                out.put("throughputPerMinute", s.getThroughputPerMinute());
                putSampleCount(out, s.getBeans() == null ? 0 : s.getBeans().size());
            }
        }

        try {
            List<QueueStatsIdleness> idle = DaoFactory.getQmanagerStatisticsService()
                    .findIdlenessByQmDuring(companyId, qm.getQmanager_id(), start, end);
            out.put("idlePeriods", idle == null ? 0 : idle.size());
            if (idle != null && !idle.isEmpty()) {
                // Taken from the end of the list as returned. This is the latest period only if
                // the service orders periods by time.
                QueueStatsIdleness last = idle.get(idle.size() - 1);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("startedAtMs", last.getIdle_start_tm());
                m.put("endedAtMs", last.getIdle_end_tm());
                m.put("reasonTypeId", last.getIdle_reason_type_id());
                out.put("mostRecentIdlePeriod", m);
            }
        } catch (Exception e) {
            // A failed idleness lookup must not keep the health result from the caller.
            log.warn("Idleness lookup failed for queue manager {}", qm.getQmanager_nm(), e);
        }

        // Reflects active alerts only; traffic, depth and idleness do not affect it.
        out.put("healthy", activeAlerts == 0);
        return out;
    }

    /** Throughput of one virtual application over the window. */
    private Map<String, Object> applicationThroughput(long companyId, String applicationName, long windowMs)
            throws Exception {
        Application app = findApplication(companyId, applicationName);
        long end = System.currentTimeMillis();
        long start = end - windowMs;

        ApplicationsStatsSummaryManagerBean s = DaoFactory.getApplicationStatisticsService()
                .findApplicationsStatsSummaryByDatetime(
                        companyId, new Long[] { app.getApplication_id() }, start, end);

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("application", app.getApplication_nm());
        out.put("windowMs", windowMs);

        if (s != null) {
            out.put("messagesIn", s.getInput_total());
            out.put("messagesOut", s.getOutput_total());
            out.put("errors", s.getErrors_total());
        }
        return out;
    }

    /**
     * The tricky one. {@code term} is what the customer asked for, which is
     * often <i>not</i> a Qflex name at all ("RECEIVING QUEUES") nor even a
     * literal queue name.
     *
     * <p>Search order:</p>
     * <ol>
     *   <li>virtual applications whose name <b>or description</b> matches;</li>
     *   <li>otherwise queues whose names match, flagged in the response as an
     *       inference from the naming convention.</li>
     * </ol>
     */
    private Map<String, Object> throughputSearch(long companyId, String term, String qmanagerName, long windowMs)
            throws Exception {
        if (term == null || term.trim().isEmpty()) {
            throw new IllegalArgumentException("term parameter is required");
        }

        long end = System.currentTimeMillis();
        long start = end - windowMs;
        // Upper-cased because names and descriptions are upper-cased before comparison.
        String needle = term.trim().toUpperCase();

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("term", term);
        out.put("windowMs", windowMs);

        // Candidate readings of the term, fullest first.
        Set<String> patterns = abbreviations(needle);
        out.put("patterns", new ArrayList<>(patterns));

        // 1. Virtual applications first. A name or description hit means the
        //    customer has already told us which resources they care about.
        Map<String, Object> byApplication = searchApplications(companyId, patterns, start, end);
        // Both the success and the failure path of searchApplications put "matched", so this cast
        // never sees null. Only an empty list without an error sends the search on to queue names;
        // a failed search is answered with its error.
        if (byApplication.containsKey("error") || !((List<?>) byApplication.get("matched")).isEmpty()) {
            out.put("matchedBy", "application");
            out.put("result", byApplication);
            return out;
        }

        // 2. Fall back to queue names, with the naming convention as a guess.
        out.put("matchedBy", "queueName");
        out.put("result", searchQueueNames(companyId, patterns, qmanagerName, start, end));
        out.put("note", "No virtual application matched; queue-name results are "
                + "inferred from naming convention and may be incomplete.");
        return out;
    }

    /** Match applications by name *or description*, then total their traffic. */
    private Map<String, Object> searchApplications(
            long companyId, Set<String> patterns, long start, long end) {

        Map<String, Object> out = new LinkedHashMap<>();
        List<Map<String, Object>> matched = new ArrayList<>();

        try {
            List<Long> ids = new ArrayList<>();
            for (Application a : DaoFactory.getApplicationDao().findApplicationsByCompany(companyId)) {
                String name = a.getApplication_nm() == null ? "" : a.getApplication_nm().toUpperCase();
                String desc = a.getDescription() == null ? "" : a.getDescription().toUpperCase();

                // Match on any pattern, but remember which field hit so the
                // caller can see how we interpreted its wording.
                String hitField = null;
                // Every pattern is tried against the name before any against the description, so a
                // name hit always wins and is what matchedOn reports.
                for (String p : patterns) {
                    if (name.contains(p)) { hitField = "name"; break; }
                }
                if (hitField == null) {
                    for (String p : patterns) {
                        if (desc.contains(p)) { hitField = "description"; break; }
                    }
                }
                if (hitField != null) {
                    ids.add(a.getApplication_id());
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", a.getApplication_id());
                    m.put("name", a.getApplication_nm());
                    m.put("matchedOn", hitField);
                    matched.add(m);
                }
            }

            // Only the listed rows are capped; the totals below are computed over every matched
            // id.
            out.put("matched", capRows(out, matched));

            if (!ids.isEmpty()) {
                ApplicationsStatsSummaryManagerBean s = DaoFactory.getApplicationStatisticsService()
                        .findApplicationsStatsSummaryByDatetime(
                                companyId, ids.toArray(new Long[0]), start, end);
                if (s != null) {
                    out.put("messagesIn", s.getInput_total());
                    out.put("messagesOut", s.getOutput_total());
                    out.put("errors", s.getErrors_total());
                    putSampleCount(out, s.getBeans() == null ? 0 : s.getBeans().size());
                }
            }
        } catch (Exception e) {
            log.warn("Application search failed for patterns {}", patterns, e);
            // Rows gathered before the failure are still returned, uncapped, beside the error.
            out.put("matched", matched);
            out.put("error", "application search failed");
        }
        return out;
    }

    /**
     * Match queues by name, optionally on one queue manager only. System and
     * AMQ queues are skipped; see {@link #matchesName} for the matching rule.
     */
    private Map<String, Object> searchQueueNames(
            long companyId, Set<String> patterns, String qmanagerName, long start, long end) {

        Map<String, Object> out = new LinkedHashMap<>();
        List<Map<String, Object>> matchedQueues = new ArrayList<>();

        try {
            List<Qmanager> qmanagers = new ArrayList<>();
            for (Qmanager q : DaoFactory.getQmanagerDao().findQmanagersByCompany(companyId)) {
                // A blank qmanager searches every queue manager of the company. An unknown name
                // simply matches none and yields empty figures with dataAvailable false, not a
                // 400.
                if (qmanagerName == null || qmanagerName.trim().isEmpty()
                        || qmanagerName.equalsIgnoreCase(q.getQmanager_nm())
                        || qmanagerName.equalsIgnoreCase(q.getQmanager_alias())) {
                    qmanagers.add(q);
                }
            }

            long totalIn = 0;
            long totalOut = 0;
            long highest = 0;
            int sampleRows = 0;

            for (Qmanager q : qmanagers) {
                List<Long> ids = new ArrayList<>();
                for (Queue queue : DaoFactory.getQueueDao().findAllQueuesByQmanager(q.getQmanager_id())) {
                    // Checked before matching, so SYSTEM. and AMQ. queues never appear in rows or
                    // totals, whatever the term.
                    if (isInternalQueue(queue.getQueue_nm())) continue;
                    if (matchesName(queue.getQueue_nm(), patterns)) {
                        ids.add(queue.getQueue_id());
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("queueManager", q.getQmanager_nm());
                        m.put("queue", queue.getQueue_nm());
                        matchedQueues.add(m);
                    }
                }
                if (ids.isEmpty()) continue;

                long[] queueIds = new long[ids.size()];
                for (int i = 0; i < ids.size(); i++) queueIds[i] = ids.get(i);

                QmanagerStatsSummaryManagerBean s = DaoFactory.getQmanagerStatisticsService()
                        .findQmanagerStatsSummaryByDatetime(companyId, q.getQmanager_id(), queueIds, start, end);
                if (s == null) continue;

                totalIn += s.getMsgInTotal();
                totalOut += s.getMsgOutTotal();
                // Depth is the maximum across queue managers, while message counts and samples are
                // summed.
                highest = Math.max(highest, s.getHighDepthTotal());
                sampleRows += (s.getBeans() == null ? 0 : s.getBeans().size());
            }

            out.put("matchedQueues", capRows(out, matchedQueues));
            out.put("messagesIn", totalIn);
            out.put("messagesOut", totalOut);
            out.put("highestDepth", highest);
            putSampleCount(out, sampleRows);

        } catch (Exception e) {
            log.warn("Queue name search failed for patterns {}", patterns, e);
            out.put("matchedQueues", matchedQueues);
            out.put("error", "queue name search failed");
        }
        return out;
    }

    private boolean isInternalQueue(String queueName) {
        // A null name counts as internal and is skipped.
        if (queueName == null) return true;
        String upper = queueName.toUpperCase();
        return upper.startsWith("SYSTEM.") || upper.startsWith("AMQ.");
    }

    /**
     * True when a segment of the queue name (split on . _ / -) starts with the
     * first pattern or equals any of the patterns.
     */
    private boolean matchesName(String queueName, Set<String> patterns) {
        if (queueName == null) return false;
        // Patterns is never empty and keeps insertion order, so the first element is always the
        // whole upper-cased term. Only that full reading may match as a segment prefix. Shorter
        // readings must equal a whole segment, so with ORDERS, ORDER, ORDE, ORD the queue
        // "APP.ORD.IN" matches but "APP.ORDEX.IN" does not.
        String full = patterns.iterator().next();   // most specific reading
        for (String segment : queueName.toUpperCase().split("[._/\\-]")) {
            if (segment.isEmpty()) continue;
            if (segment.startsWith(full)) return true;
            for (String p : patterns) {
                if (segment.equals(p)) return true;
            }
        }
        return false;
    }

    /**
     * Expand the term into candidate readings, longest first: the term itself,
     * the term without a trailing S, then its 4- and 3-character prefixes.
     */
    private Set<String> abbreviations(String needle) {
        Set<String> out = new LinkedHashSet<>();
        out.add(needle);
        // The length guard keeps a short term like "ABS" from being cut to a 2-character reading.
        if (needle.endsWith("S") && needle.length() > 3) {
            out.add(needle.substring(0, needle.length() - 1));
        }
        // Progressively shorter prefixes, but never shorter than 3 characters.
        for (int len = Math.min(4, needle.length() - 1); len >= 3; len--) {
            out.add(needle.substring(0, len));
        }
        return out;
    }

    /** Message-flow statistics for one broker. */
    private Map<String, Object> flowStats(long companyId, String brokerName, long windowMs)
            throws Exception {
        WmbiBroker broker = findBroker(companyId, brokerName);
        long end = System.currentTimeMillis();
        long start = end - windowMs;

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("broker", broker.getBroker_nm());
        out.put("windowMs", windowMs);

        FlowStatsSummaryByBrokerManagerBean s = DaoFactory.getStatisticsService()
                .findFlowStatsSummary(companyId, broker.getWmbi_broker_id(), start, end);

        if (s == null) {
            // No data collected is reported as absent, not as zero.
            putSampleCount(out, 0);
            return out;
        }

        out.put("inputMessages", s.getTotal_input_messages_total());
        out.put("cpuTime", s.getTotal_cpu_time_total());
        out.put("inputBytes", s.getTotal_size_of_input_messages_total());
        putSampleCount(out, s.getBeans() == null ? 0 : s.getBeans().size());
        return out;
    }

    /* --- lookups ------------------------------------------------------ */

    private WmbiBroker findBroker(long companyId, String brokerName) throws Exception {
        if (brokerName == null || brokerName.trim().isEmpty()) {
            throw new IllegalArgumentException("broker parameter is required");
        }
        for (WmbiBroker b : DaoFactory.getBrokerDao().findBrokersByCompany(companyId)) {
            if (brokerName.equalsIgnoreCase(b.getBroker_nm())) {
                return b;
            }
        }
        throw new IllegalArgumentException("unknown broker: " + brokerName);
    }

    /**
     * Attach the sample count and flag an empty result explicitly. This is what
     * distinguishes "no traffic" from "we collected nothing", which are opposite
     * findings a healthy-looking zero would otherwise blur together.
     */
    private void putSampleCount(Map<String, Object> out, int samples) {
        out.put("samples", samples);
        if (samples == 0) {
            out.put("dataAvailable", false);
            out.put("note", "No statistics were collected for this window, so the "
                    + "figures are absent rather than zero. Check that collection "
                    + "is enabled and that the window covers a collection interval.");
        } else {
            out.put("dataAvailable", true);
        }
    }

    /** Bound the response to MAX_ROWS rows, flagging when rows were dropped. */
    private List<Map<String, Object>> capRows(Map<String, Object> out, List<Map<String, Object>> rows) {
        if (rows.size() <= MAX_ROWS) return rows;
        out.put("truncated", true);
        out.put("totalMatched", rows.size());
        // Copied so the response holds a plain list rather than a view of the full one. For 73
        // matches this returns 50 rows, with truncated true and totalMatched 73.
        return new ArrayList<>(rows.subList(0, MAX_ROWS));
    }

    private Qmanager findQmanager(long companyId, String qmanagerName) throws Exception {
        if (qmanagerName == null || qmanagerName.trim().isEmpty()) {
            throw new IllegalArgumentException("qmanager parameter is required");
        }
        for (Qmanager q : DaoFactory.getQmanagerDao().findQmanagersByCompany(companyId)) {
            // Name and alias are both accepted, ignoring case; the first queue manager that
            // matches wins.
            if (qmanagerName.equalsIgnoreCase(q.getQmanager_nm())
                    || qmanagerName.equalsIgnoreCase(q.getQmanager_alias())) {
                return q;
            }
        }
        throw new IllegalArgumentException("unknown queue manager: " + qmanagerName);
    }

    private Application findApplication(long companyId, String applicationName) throws Exception {
        if (applicationName == null || applicationName.trim().isEmpty()) {
            throw new IllegalArgumentException("application parameter is required");
        }
        for (Application a : DaoFactory.getApplicationDao().findApplicationsByCompany(companyId)) {
            // Unlike queue managers, applications match on name only, ignoring case.
            if (applicationName.equalsIgnoreCase(a.getApplication_nm())) {
                return a;
            }
        }
        throw new IllegalArgumentException("unknown application: " + applicationName);
    }

    private long[] queueIdsFor(Long qmanagerId) throws Exception {
        // Every queue of the queue manager, SYSTEM. and AMQ. ones included, unlike the name
        // search.
        List<Queue> queues = DaoFactory.getQueueDao().findAllQueuesByQmanager(qmanagerId);
        long[] ids = new long[queues.size()];
        for (int i = 0; i < queues.size(); i++) {
            ids[i] = queues.get(i).getQueue_id();
        }
        return ids;
    }

    /* --- io ----------------------------------------------------------- */

    private Map<String, Object> single(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }

    private void write(HttpServletResponse resp, int status, Object body) throws IOException {
        // Status and content type must be set before the body is written, since writing the body
        // commits the response.
        resp.setStatus(status);
        resp.setContentType("application/json;charset=UTF-8");
        mapper.writeValue(resp.getOutputStream(), body);
    }
}

/*
 * Drives the polling-policy Struts actions through TestWebApp as the signed-in user po-admin of a
 * fresh company, checking view, create, update and delete against rows read back through
 * PollingPolicyDAO. The @BeforeAll setup starts the web app and database and stores that principal
 * before any request runs. policy() inserts rows directly to give each test ids to work on. call()
 * asserts the forwarded page first, so a wrong forward fails the test before its attribute checks
 * run.
 */
package com.valrino.qflex.actions.pollings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.TestWebApp;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.PollingPolicyDAO;
import com.valrino.qflex.business.types.DayOfWeekType;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.data.PollingPolicy;
import com.valrino.qflex.data.Principal;

import java.util.List;

import org.apache.struts.action.DynaActionForm;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

class PollingActionsTest {

    private static PollingPolicyDAO dao;
    /**
     * JUnit creates a new test instance for each test method by default, so each test gets its own
     * session.
     */
    private final MockHttpSession session = new MockHttpSession();

    @BeforeAll
    static void start() throws Exception {
        TestWebApp.start();
        Principal principal = new Principal();
        // The principal needs a company row; its id comes from inserting an empty Company.
        principal.setCompany_id(DaoFactory.getCompanyDao().insert(new Company(), QflexUser.QFLEX_ANON_USER).getCompany_id());
        principal.setUsername("po-admin");
        DaoFactory.getPrincipalDao().insert(principal, QflexUser.QFLEX_ANON_USER);
        dao = DaoFactory.getPollingPolicyDao();
    }

    /**
     * Returns the new id as a string because it is sent as a request parameter.
     */
    private static String policy(String minutes, String hours, String daysOfWeek, String daysOfMonth) throws Exception {
        PollingPolicy polling = new PollingPolicy();
        polling.setMinutes(minutes);
        polling.setHours(hours);
        polling.setDays_of_week(daysOfWeek);
        polling.setDays_of_month(daysOfMonth);
        return dao.insert(polling, QflexUser.QFLEX_ANON_USER).getPolling_policy_id().toString();
    }

    /**
     * Returns the request rather than the response, because the action leaves the form and the
     * option lists as request attributes.
     */
    private MockHttpServletRequest call(String path, String forward, String... params) throws Exception {
        MockHttpServletRequest request = TestWebApp.request(session, "po-admin", path, params);
        assertEquals(forward, TestWebApp.run(request).getForwardedUrl());
        return request;
    }

    @Test
    @SuppressWarnings("unchecked")
    void viewSplitsTheListsMovesTheLeadingExpressionsAndOffersTheRanges() throws Exception {
        // The stored values show the split the view makes. A leading expression such as "0/" or
        // "1#" goes to the _expr field, and the rest is split on commas with empty items dropped,
        // so "1,,2" gives hours_list {1, 2}.
        MockHttpServletRequest request = call("/pollings/polling.do", "/pollings/polling.jsp",
                "polling_policy_id", policy("0/15", "1,,2", "1#2,4", "31"));
        DynaActionForm form = (DynaActionForm) request.getAttribute("pollingForm");
        assertEquals("0/", form.get("minutes_expr"));
        assertArrayEquals(new String[] {"15"}, (String[]) form.get("minutes_list"));
        assertArrayEquals(new String[] {"1", "2"}, (String[]) form.get("hours_list"));
        assertEquals("1#", form.get("days_of_week_expr"));
        assertArrayEquals(new String[] {"2", "4"}, (String[]) form.get("days_of_week_list"));
        assertArrayEquals(new String[] {"31"}, (String[]) form.get("days_of_month_list"));
        // The policy itself is also exposed as "polling", with its days of week as stored, not
        // split.
        assertEquals("1#2,4", ((PollingPolicy) request.getAttribute("polling")).getDays_of_week());
        // The offered ranges are checked at their ends: 60 minutes, hour 23 at index 23, days 1 to
        // 31, and days of week starting with Sunday.
        assertEquals(60, ((List<String>) request.getAttribute("minutes")).size());
        assertEquals("23", ((List<String>) request.getAttribute("hours")).get(23));
        assertEquals(List.of("1", "31"), List.of(((List<String>) request.getAttribute("days")).get(0),
                ((List<String>) request.getAttribute("days")).get(30)));
        assertEquals("Sunday", ((List<DayOfWeekType>) request.getAttribute("daysOfWeek")).get(0).getName());

        form = (DynaActionForm) call("/pollings/polling.do", "/pollings/polling.jsp",
                "polling_policy_id", policy("5,10", "3", "2", "1")).getAttribute("pollingForm");
        // Without a leading expression, minutes_expr is the empty string and the whole value goes
        // into the list.
        assertEquals("", form.get("minutes_expr"));
        assertArrayEquals(new String[] {"5", "10"}, (String[]) form.get("minutes_list"));
        form = (DynaActionForm) call("/pollings/polling.do", "/pollings/polling.jsp",
                "polling_policy_id", policy("5", "3", null, "1")).getAttribute("pollingForm");
        assertNull(form.get("days_of_week_list"));
        // An id with no row forwards to the failure page.
        call("/pollings/polling.do", "/failure.jsp", "polling_policy_id", "999999");
    }

    @Test
    void createStoresThePolicyAndUpdatePutsTheExpressionsBack() throws Exception {
        call("/pollings/processNewPolling.do", "/welcome.jsp", "minutes", "5,10", "hours", "1",
                "days_of_week", "2", "days_of_month", "3");
        // The forward carries no id, so the created row is found as the highest polling_policy_id
        // in the table.
        Long id = new JdbcTemplate(TestDatabase.start()).queryForObject("select max(polling_policy_id) from polling_policies", Long.class);
        PollingPolicy created = dao.findByPK(id);
        assertEquals(List.of("5,10", "1", "2", "3"), List.of(created.getMinutes(), created.getHours(),
                created.getDays_of_week(), created.getDays_of_month()));

        // On update each _expr field is put back in front of its value: "0/" with "15" is stored
        // as "0/15", and "1#" with "5" as "1#5".
        call("/pollings/processUpdatePolling.do", "/welcome.jsp", "polling_policy_id", id.toString(),
                "minutes_expr", "0/", "minutes", "15", "hours", "4", "days_of_week_expr", "1#", "days_of_week", "5",
                "days_of_month", "6");
        assertEquals("0/15", dao.findByPK(id).getMinutes());
        assertEquals("1#5", dao.findByPK(id).getDays_of_week());
        assertEquals("4", dao.findByPK(id).getHours());
        // Without minutes_expr the minutes are stored exactly as sent, replacing the earlier
        // "0/15".
        call("/pollings/processUpdatePolling.do", "/welcome.jsp", "polling_policy_id", id.toString(),
                "minutes", "20", "hours", "4", "days_of_week", "5", "days_of_month", "6");
        assertEquals("20", dao.findByPK(id).getMinutes());
    }

    @Test
    void deleteRemovesSeveralPoliciesOrNoneWhenAnIdIsUnknown() throws Exception {
        String first = policy("1", "1", "1", "1");
        String second = policy("2", "2", "2", "2");
        String ids = first + "," + second;
        MockHttpServletRequest request = TestWebApp.request(session, "po-admin", "/pollings/processDeletePollings.do",
                "polling_policy_ids", ids);
        // Both ids travel in one comma-separated parameter, and the forward echoes them
        // URL-encoded, with the comma as %2C.
        assertEquals("/welcome.jsp?polling_policy_ids=" + first + "%2C" + second, TestWebApp.run(request).getForwardedUrl());
        assertNull(dao.findByPK(Long.valueOf(first)));
        assertNull(dao.findByPK(Long.valueOf(second)));

        String kept = policy("3", "3", "3", "3");
        // first was deleted above, so this batch fails and kept survives: no row is removed when
        // any id is unknown.
        call("/pollings/processDeletePollings.do", "/failure.jsp", "polling_policy_ids", kept + "," + first);
        assertNotNull(dao.findByPK(Long.valueOf(kept)));
    }
}

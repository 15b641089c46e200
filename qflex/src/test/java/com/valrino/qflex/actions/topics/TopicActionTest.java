/*
 * Checks the topic view action. A topic is stored as a Queue row under a queue manager of the
 * signed-in user's company, and viewing it by topic_id fills topicForm from that row. A queue
 * under another company's queue manager gives the failure page instead. The web app, company and
 * principal are set up inside the test itself.
 */
package com.valrino.qflex.actions.topics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valrino.qflex.TestWebApp;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.data.Principal;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.data.Queue;

import java.util.Map;

import org.apache.struts.action.DynaActionForm;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

class TopicActionTest {

    /** A queue named name of a new queue manager of the company. */
    private static Queue queue(Long companyId, String name) throws Exception {
        // Each call makes its own queue manager, so the two queues in the test belong to different
        // queue managers and companies.
        Qmanager qmanager = new Qmanager();
        qmanager.setCompany_id(companyId);
        Queue queue = new Queue();
        queue.setQmanager_id(DaoFactory.getQmanagerDao().insert(qmanager, QflexUser.QFLEX_ANON_USER).getQmanager_id());
        queue.setQueue_nm(name);
        return DaoFactory.getQueueDao().insert(queue, QflexUser.QFLEX_ANON_USER);
    }

    @Test
    void viewFillsTheFormWithATopicOfTheCompanyAndShowsTheQueueTypes() throws Exception {
        TestWebApp.start();
        Principal principal = new Principal();
        principal.setCompany_id(DaoFactory.getCompanyDao().insert(new Company(), QflexUser.QFLEX_ANON_USER).getCompany_id());
        principal.setUsername("tp-admin");
        DaoFactory.getPrincipalDao().insert(principal, QflexUser.QFLEX_ANON_USER);
        Queue topic = queue(principal.getCompany_id(), "PRICES/EUR");
        MockHttpSession session = new MockHttpSession();

        MockHttpServletRequest request = TestWebApp.request(session, "tp-admin", "/topics/topic.do",
                "topic_id", topic.getQueue_id().toString());
        assertEquals("/topics/topic.jsp", TestWebApp.run(request).getForwardedUrl());
        DynaActionForm form = (DynaActionForm) request.getAttribute("topicForm");
        assertEquals("PRICES/EUR", form.get("queue_nm"));
        // qmanager_id must equal the stored queue's value. The request also carries the queue
        // itself and a map from queue type numbers to names, in which 1 is "Local".
        assertEquals(topic.getQmanager_id(), form.get("qmanager_id"));
        assertEquals(topic, request.getAttribute("queue"));
        assertEquals("Local", ((Map<?, ?>) request.getAttribute("queueTypeMap")).get(1));

        // This queue belongs to a second company, so tp-admin may not view it.
        Queue foreign = queue(DaoFactory.getCompanyDao().insert(new Company(), QflexUser.QFLEX_ANON_USER).getCompany_id(), "X");
        request = TestWebApp.request(session, "tp-admin", "/topics/topic.do", "topic_id", foreign.getQueue_id().toString());
        assertEquals("/failure.jsp", TestWebApp.run(request).getForwardedUrl());
    }
}

package com.valrino.qflex;

import org.apache.struts.action.ActionServlet;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Struts' ActionServlet over src/main/webapp (struts-config.xml, the action beans) and the test
 * database, called as the servlet host calls it for a signed-in user.
 */
public final class TestWebApp {

    public static final MockServletContext CONTEXT = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
    private static ActionServlet servlet;

    private TestWebApp() {
    }

    public static synchronized void start() throws Exception {
        if (servlet == null) {
            TestDatabase.start();
            MockServletConfig config = new MockServletConfig(CONTEXT, "action");
            config.addInitParameter("config", "/WEB-INF/struts-config.xml");
            config.addInitParameter("convertNull", "true");
            servlet = new ActionServlet();
            servlet.init(config);
        }
    }

    /** A POST of the path (e.g. /principals/principal.do) by the user; params are names and values in turn. */
    public static MockHttpServletRequest request(MockHttpSession session, String user, String path, String... params) {
        MockHttpServletRequest request = new MockHttpServletRequest(CONTEXT, "POST", path);
        request.setServletPath(path);
        request.setSession(session);
        request.setRemoteUser(user);
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        return request;
    }

    /** Runs the request through the servlet; the response holds the forwarded page. */
    public static MockHttpServletResponse run(MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }
}

/*
 * Exercises the principal Struts actions as the signed-in user pa-admin: view, create, update and
 * delete, and the application state in the session that holds the signed-in principal and its
 * company. Setup makes two principals in one company and a third in another, so the tests can
 * check that only principals of the signed-in user's company are shown. All calls of a test share
 * one MockHttpSession. call() derives the expected forward from the path alone.
 */
package com.valrino.qflex.actions.principals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrino.qflex.TestWebApp;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.data.Principal;
import com.valrino.qflex.util.QflexApplicationState;
import com.valrino.qflex.util.StrutsUtil;

import java.util.List;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.valrino.api.util.MessageDigesterFactory;

class PrincipalActionsTest {

    private static Principal signedIn;
    private static Principal other;
    private static Principal foreign;
    private final MockHttpSession session = new MockHttpSession();

    @BeforeAll
    static void start() throws Exception {
        TestWebApp.start();
        Long companyId = company();
        signedIn = principal(companyId, "pa-admin");
        other = principal(companyId, "pa-other");
        foreign = principal(company(), "pa-foreign");
    }

    private static Long company() throws Exception {
        return DaoFactory.getCompanyDao().insert(new Company(), QflexUser.QFLEX_ANON_USER).getCompany_id();
    }

    private static Principal principal(Long companyId, String username) throws Exception {
        Principal principal = new Principal();
        principal.setCompany_id(companyId);
        principal.setUsername(username);
        // The stored password is the literal "digest"; the update test checks that an update
        // without a password leaves it unchanged.
        principal.setPassword("digest");
        principal.setRole("USR");
        return DaoFactory.getPrincipalDao().insert(principal, QflexUser.QFLEX_ANON_USER);
    }

    private MockHttpServletRequest call(String path, String... params) throws Exception {
        MockHttpServletRequest request = TestWebApp.request(session, "pa-admin", path, params);
        // Paths containing /principal.do should forward to the principal page, and every
        // processing action should forward to the welcome page.
        assertEquals(path.contains("/principal.do") ? "/principals/principal.jsp" : "/welcome.jsp",
                TestWebApp.run(request).getForwardedUrl());
        return request;
    }

    private QflexApplicationState state() {
        // This is the state kept in the same session the calls used, under
        // StrutsUtil.APPLICATION_STATE.
        return (QflexApplicationState) session.getAttribute(StrutsUtil.APPLICATION_STATE);
    }

    @Test
    void viewShowsTheSignedInPrincipalOrTheOneAskedForOfTheSameCompany() throws Exception {
        // With no principal_id the view shows the signed-in user's own principal, offers the roles
        // USR and ADM, and puts the user's company in the session state.
        MockHttpServletRequest request = call("/principals/principal.do");
        assertEquals(signedIn.getPrincipal_id(), ((Principal) request.getAttribute("principal")).getPrincipal_id());
        assertEquals("pa-admin", ((DynaActionForm) request.getAttribute("principalForm")).get("username"));
        assertEquals(List.of("USR", "ADM"), request.getAttribute("roles"));
        assertEquals(signedIn.getCompany_id(), state().getCompany().getCompany_id());

        assertEquals("pa-other", ((Principal) call("/principals/principal.do", "principal_id",
                other.getPrincipal_id().toString()).getAttribute("principal")).getUsername());
        // A principal of another company is not shown: the attribute stays null, although call()
        // still sees the forward to principal.jsp.
        assertNull(call("/principals/principal.do", "principal_id", foreign.getPrincipal_id().toString())
                .getAttribute("principal"));
    }

    @Test
    void aCreatedPrincipalCanBeViewedAndHoldsTheDigestOfItsPassword() throws Exception {
        // An empty principal_id marks a new principal. The password is stored as the digest from
        // MessageDigesterFactory, so the check compares it with a digest of "secret".
        call("/principals/processNewPrincipal.do", "principal_id", "", "company_id", signedIn.getCompany_id().toString(),
                "username", "pa-new", "password", "secret", "principal_nm", "New", "role", "ADM");
        Principal created = DaoFactory.getPrincipalDao().checkUsername("pa-new");
        assertEquals(MessageDigesterFactory.getInstance().createDigest("secret"), created.getPassword());

        // The view loads the created principal by id, and the result must equal the row fetched by
        // username.
        assertEquals(created, call("/principals/principal.do", "principal_id", created.getPrincipal_id().toString())
                .getAttribute("principal"));
    }

    @Test
    void updatingTheSignedInPrincipalRefreshesTheSessionAndAnotherLeavesIt() throws Exception {
        String companyId = signedIn.getCompany_id().toString();
        // Updating another principal without a password keeps its stored password, and the session
        // principal keeps its null name.
        call("/principals/processUpdatePrincipal.do", "principal_id", other.getPrincipal_id().toString(),
                "company_id", companyId, "username", "pa-other", "principal_nm", "Other", "role", "USR");
        assertEquals("digest", DaoFactory.getPrincipalDao().findByPK(other.getPrincipal_id()).getPassword());
        assertNull(state().getPrincipal().getPrincipal_nm());

        // Updating the signed-in principal writes the row and also replaces the session principal,
        // so the new name appears in both.
        call("/principals/processUpdatePrincipal.do", "principal_id", signedIn.getPrincipal_id().toString(),
                "company_id", companyId, "username", "pa-admin", "principal_nm", "Admin", "role", "ADM");
        assertEquals("Admin", state().getPrincipal().getPrincipal_nm());
        assertEquals("Admin", DaoFactory.getPrincipalDao().findByPK(signedIn.getPrincipal_id()).getPrincipal_nm());
    }

    @Test
    void deleteRemovesThePrincipalAndAnUnknownIdShowsTheFailurePage() throws Exception {
        Principal doomed = principal(signedIn.getCompany_id(), "pa-doomed");
        call("/principals/processDeletePrincipal.do", "principal_id", doomed.getPrincipal_id().toString());
        assertNull(DaoFactory.getPrincipalDao().findByPK(doomed.getPrincipal_id()));

        // Deleting the same id again finds no row.
        MockHttpServletRequest request = TestWebApp.request(session, "pa-admin", "/principals/processDeletePrincipal.do",
                "principal_id", doomed.getPrincipal_id().toString());
        assertEquals("/failure.jsp", TestWebApp.run(request).getForwardedUrl());
        ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
        // The first error message names the missing id after the text "has no record".
        assertTrue(errors.get().next().toString().contains("has no record " + doomed.getPrincipal_id()));
    }

    @Test
    void aSignedInUserWithoutPrincipalGetsTheFailurePage() throws Exception {
        // pa-nobody has no principal row, so even a plain view forwards to the failure page.
        MockHttpServletRequest request = TestWebApp.request(session, "pa-nobody", "/principals/principal.do");
        assertEquals("/failure.jsp", TestWebApp.run(request).getForwardedUrl());
    }
}

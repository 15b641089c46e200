/*
 * Runs the password-reset service against a GreenMail SMTP server on a free port, after storing
 * SMTP settings and an email address for company 1. createToken mails a token and returns the
 * address it was sent to; useToken mails a new password, stores its digest for the user and
 * refuses the same token afterwards. lastMail reads the newest received message, checks its first
 * recipient and pulls one value out of its body, so each call must directly follow the send it
 * inspects.
 */
package com.valrino.qflex.service.forgot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.PrincipalDAO;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.data.Principal;
import com.valrino.qflex.data.QflexProperty;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrino.api.util.MessageDigesterFactory;

class ForgotPasswordServiceTest {

    /**
     * dynamicPort lets GreenMail pick a free port, which is then written into the settings.
     */
    private static final GreenMail SMTP = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    private static final Pattern TOKEN = Pattern.compile("token is: (\\S+)");
    /**
     * Any "is: " text matches, so this pattern is applied only to the newest mail, which after
     * useToken is the password mail rather than the token mail.
     */
    private static final Pattern PASSWORD = Pattern.compile("is: (\\S+)");

    /**
     * Taken as the first bean of its type that DaoFactory returns.
     */
    private final ForgotPasswordService service = DaoFactory.getBeansOfType(ForgotPasswordService.class).iterator().next();
    private final PrincipalDAO principals = DaoFactory.getPrincipalDao();

    @BeforeAll
    static void setUp() throws Exception {
        TestDatabase.start();
        SMTP.start();
        setting("db.qflex_properties.14", "qflex@example.org");
        // Holds the test server's host and the port it picked.
        setting("db.qflex_properties.15", "127.0.0.1:" + SMTP.getSmtp().getPort());
        setting("db.qflex_properties.16", "ops@example.org");
        Company company = DaoFactory.getCompanyDao().findByPK(1L);
        // Company 1 may already exist in the shared database; it is created only when missing,
        // then given the address the admin case expects.
        if (company == null) {
            company = new Company();
            company.setCompany_id(1L);
            DaoFactory.getCompanyDao().insert(company, QflexUser.QFLEX_ANON_USER);
        }
        company.setEmail("company1@example.org");
        DaoFactory.getCompanyDao().update(company, QflexUser.QFLEX_ANON_USER);
    }

    @AfterAll
    static void tearDown() {
        SMTP.stop();
    }

    private static void setting(String name, String value) throws Exception {
        QflexProperty prop = new QflexProperty();
        prop.setProperty_tp(QflexProperty.SMTP_TYPE);
        prop.setProperty_nm(name);
        prop.setProperty_val(value);
        DaoFactory.getQflexPropertyDao().insert(prop, QflexUser.QFLEX_ANON_USER);
    }

    private Principal principal(String username, String email) throws Exception {
        Principal principal = new Principal();
        principal.setUsername(username);
        principal.setEmail(email);
        principal.setCompany_id(1L);
        return principals.insert(principal, QflexUser.QFLEX_ANON_USER);
    }

    private static String lastMail(String to, Pattern pattern) throws Exception {
        MimeMessage[] mails = SMTP.getReceivedMessages();
        // Throws if nothing has been received, since the index would be -1.
        MimeMessage last = mails[mails.length - 1];
        assertEquals(to, last.getAllRecipients()[0].toString());
        Matcher m = pattern.matcher(GreenMailUtil.getBody(last));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    void aTokenResetsThePasswordOnce() throws Exception {
        principal("jane", "jane@example.org");
        assertEquals("jane@example.org", service.createToken("jane"));
        String token = lastMail("jane@example.org", TOKEN);

        assertEquals("jane@example.org", service.useToken(token));
        String password = lastMail("jane@example.org", PASSWORD);
        // The stored password must equal the digester's output for the mailed password.
        assertEquals(MessageDigesterFactory.getInstance().createDigest(password), principals.checkUsername("jane").getPassword());

        // A token works only once: reusing it, or sending an unknown one, fails with the message
        // Invalid Token.
        assertEquals("Invalid Token", assertThrows(RuntimeException.class, () -> service.useToken(token)).getMessage());
        assertEquals("Invalid Token", assertThrows(RuntimeException.class, () -> service.useToken("nope")).getMessage());
    }

    @Test
    void aPlaceholderAddressGoesToTheConfiguredOne() throws Exception {
        principal("acme", "acme@acme.com");
        assertEquals("ops@example.org", service.createToken("acme"));
        lastMail("ops@example.org", TOKEN);
    }

    @Test
    void adminWithoutAPrincipalUsesTheCompanyAddressAndIsCreated() throws Exception {
        // Any admin principal is removed first, so the test starts without one whatever the
        // database held.
        Principal existing = principals.checkUsername("admin");
        if (existing != null) {
            principals.delete(existing);
        }
        String email = DaoFactory.getCompanyDao().findByPK(1L).getEmail();
        // With no principal, the token goes to company 1's address, and using it leaves an admin
        // principal holding the new password's digest.
        assertEquals(email, service.createToken("admin"));
        service.useToken(lastMail(email, TOKEN));
        String password = lastMail(email, PASSWORD);
        assertEquals(MessageDigesterFactory.getInstance().createDigest(password), principals.checkUsername("admin").getPassword());
    }

    @Test
    void anUnknownUserFails() {
        // An unknown username makes createToken throw.
        assertThrows(RuntimeException.class, () -> service.createToken("nobody"));
    }
}

package com.valrino.qflex.service.forgot;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.CompanyDAO;
import com.valrino.qflex.business.daos.PrincipalDAO;
import com.valrino.qflex.business.daos.QflexPropertyDAO;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.data.Principal;
import com.valrino.qflex.data.QflexProperty;
import com.valrino.qflex.data.enums.RoleTypeEnum;
import com.valrino.qflex.util.GoogleMail;
import com.valrino.qflex.util.QflexLoggerFactory;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;

import org.valrino.api.command.CommandException;
import org.valrino.api.util.MessageDigesterFactory;
import org.valrino.api.util.smtp.SmtpAgent;
import org.valrino.api.util.smtp.SmtpAgentImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

public class ForgotPasswordService implements ObjectFactory<ForgotPasswordService> {

    /**
     * One generator is shared across all calls and supplies the bytes of every new password.
     */
    private final SecureRandom random = new SecureRandom();
    protected CacheManager cacheManager;
    protected Cache cache;
    private static final String DOT_COM = ".com";

    private CompanyDAO companyDao;
    private PrincipalDAO principalDao;
    private QflexPropertyDAO qflexPropertyDao;

    /**
     * Cache value recording who a token was issued for and the address it was mailed to; equality
     * and hash cover both fields.
     */
    public static class CacheEntry implements Serializable {

        private static final long serialVersionUID = 8294854282434520361L;

        public CacheEntry() {
            super();
        }

        private String username;
        private String email;

        public String getUsername() {
            return username;
        }

        public CacheEntry setUsername(String username) {
            this.username = username;
            return this;
        }

        public String getEmail() {
            return email;
        }

        public CacheEntry setEmail(String email) {
            this.email = email;
            return this;
        }

        @Override
        public int hashCode() {
            int hash = 3;
            hash = 53 * hash + Objects.hashCode(this.username);
            hash = 53 * hash + Objects.hashCode(this.email);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final CacheEntry other = (CacheEntry) obj;
            if (!Objects.equals(this.username, other.username)) {
                return false;
            }
            if (!Objects.equals(this.email, other.email)) {
                return false;
            }
            return true;
        }
    }

    @Override
    public ForgotPasswordService getObject() throws BeansException {
        return this;
    }

    /**
     * On first use, registers the cache with the manager if it is absent, then keeps the
     * reference. Entries expire 600 seconds after creation or last access, with at most 100 held
     * on heap.
     */
    protected Cache getCache() {
        if (cache == null) {
            String cacheName = "forgot-password-cache";
            if (!cacheManager.cacheExists(cacheName)) {
                Cache c = new Cache(
                        new CacheConfiguration()
                                .eternal(false)
                                .timeToLiveSeconds(600L)
                                .timeToIdleSeconds(600L)
                                .name(cacheName)
                                .maxEntriesLocalHeap(100));
                cacheManager.addCache(c);
            }
            cache = cacheManager.getCache(cacheName);
        }
        return cache;
    }

    public String createToken(String username) throws Exception {
        // The token is the 16 bytes of a random UUID in unpadded Base64, which gives 22
        // characters.
        UUID uuid = UUID.randomUUID();
        ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        String token = Base64.getEncoder().withoutPadding().encodeToString(bb.array());
        Principal principal = principalDao.checkUsername(username);
        String email;
        if (principal != null) {
            email = processDefaultEmail(principal.getEmail());
            // The cache keeps the address actually mailed, so useToken sends the new password to
            // that same address.
            getCache().put(new Element(token, new CacheEntry().setEmail(email).setUsername(username)));
            return sendToken(token, email, username);
        } else {
            // With no principal row, admin falls back to the email address of company 1.
            if ("admin".equals(username)) {
                final Company company = companyDao.findByPK(1L);
                email = processDefaultEmail(company.getEmail());
                getCache().put(new Element(token, new CacheEntry().setEmail(email).setUsername(username)));
                return sendToken(token, email, username);
            } else {
                // Any other unknown username fails before anything is cached or sent.
                throw new RuntimeException("Not found user " + username);
            }
        }
    }

    /**
     * Returns configured SMTP property 16 only when the address looks generated and that property
     * is not blank; otherwise it returns the input unchanged, including null.
     */
    protected String processDefaultEmail(String email) throws CommandException {
        if (isGeneratedPlaceholder(email)) {
            Properties props = qflexPropertyDao.findPropertiesByType(QflexProperty.SMTP_TYPE);
            String configured = props.getProperty("db.qflex_properties.16");
            if (configured != null && !configured.trim().isEmpty()) {
                return configured;
            }
        }
        return email;
    }

    protected boolean isGeneratedPlaceholder(String email) {
        if (email == null) {
            return false;
        }
        int at = email.indexOf('@');
        // Rejects addresses with no @, with @ first, or with @ last.
        if (at <= 0 || at == email.length() - 1) {
            return false;
        }
        String local = email.substring(0, at);
        String domain = email.substring(at + 1);
        // The domain must be longer than ".com" itself, so "x@.com" is rejected.
        if (domain.length() <= DOT_COM.length()
                || !domain.toLowerCase().endsWith(DOT_COM)) {
            return false;
        }
        return local.equalsIgnoreCase(domain.substring(0, domain.length() - DOT_COM.length()));
    }

    /**
     * Returns the address mailed so that callers can report where the token went.
     */
    protected String sendToken(String token, String email, String username) {
        String content = "Password reset request for user: " + username +
                "\nYour confirmation token is: " + token +
                "\nToken is valid for next 10 minutes";
        sendEmail(username, email, "QFLEX password reset token", content);
        return email;
    }

    protected String sendPassword(String email, String username, String newPassword) {
        sendEmail(username, email, "New QFLEX password", "New password for user: " + username + " is: " + newPassword);
        return email;
    }

    /**
     * Reads the server, sender, login and password from the SMTP properties. Servers containing
     * smtp.gmail.com go through GoogleMail on port 465, and all others through SmtpAgentImpl. Any
     * failure, including a missing server property, is logged and rethrown as a RuntimeException
     * naming the recipient.
     */
    protected void sendEmail(String username, String email, String subject, String content) {
        try {
            Properties props = qflexPropertyDao.findPropertiesByType(QflexProperty.SMTP_TYPE);
            String server = props.getProperty("db.qflex_properties.15");
            String fromEmail = props.getProperty("db.qflex_properties.14");
            String password = props.getProperty("db.qflex_properties.19");
            String emailUsername = props.getProperty("db.qflex_properties.18");
            if (server.contains("smtp.gmail.com")) {
                GoogleMail agent = new GoogleMail(emailUsername, password, server, "465");
                agent.sendMessage(email, subject, content, fromEmail, false);
            } else {
                SmtpAgent agent = new SmtpAgentImpl(server, emailUsername, password);
                agent.sendMessage(fromEmail, email, subject, content, false);
            }
        } catch (Exception e) {
            QflexLoggerFactory.QFLEX_LOGGER.error("Sending email exception", e);
            throw new RuntimeException("Unable to deliver mail to " + email, e);
        }
    }

    public String useToken(String token) throws Exception {
        // Removing the entry makes each token single-use; unknown or expired tokens throw here.
        Element el = getCache().removeAndReturnElement(token);
        if (el == null) {
            throw new RuntimeException("Invalid Token");
        }
        CacheEntry cacheEntry = (CacheEntry) el.getObjectValue();
        final String newPassword = generatePassword();
        String deliveredTo;
        Principal principal = principalDao.checkUsername(cacheEntry.getUsername());
        if (principal != null) {
            // The mail goes out before the digest is saved, so if sending throws, the stored
            // password stays as it was.
            deliveredTo = sendPassword(cacheEntry.getEmail(), cacheEntry.getUsername(), newPassword);
            // Only the digest of the trimmed password is persisted.
            principal.setPassword(MessageDigesterFactory.getInstance().createDigest(newPassword.trim()));
            principal = principalDao.update(principal, QflexUser.QFLEX_ANON_USER);
            return deliveredTo;
        }

        // An admin with no principal row gets a new principal in company 1 with the admin role and
        // the cached address.
        if ("admin".equals(cacheEntry.getUsername())) {
            final Company company = companyDao.findByPK(1L);
            deliveredTo = sendPassword(cacheEntry.getEmail(), cacheEntry.getUsername(), newPassword);
            Principal admin = new Principal();
            admin.setPassword(MessageDigesterFactory.getInstance().createDigest(newPassword.trim()));
            admin.setUsername("admin");
            admin.setPrincipal_nm("Administrator");
            admin.setCompany_id(company.getCompany_id());
            admin.setEmail(cacheEntry.getEmail());
            admin.setRole(RoleTypeEnum.ADMIN_ROLE.getValue());
            admin = principalDao.insert(admin, QflexUser.QFLEX_ANON_USER);
            return deliveredTo;
        }
        // Reached when the cached user no longer resolves and is not admin.
        throw new RuntimeException("Server error");
    }

    /**
     * Twelve random bytes encode to 16 URL-safe unpadded Base64 characters; with the "changeme"
     * prefix, the password is 24 characters in all.
     */
    private String generatePassword() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        return "changeme" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public void setCompanyDao(CompanyDAO companyDao) {
        this.companyDao = companyDao;
    }

    public void setPrincipalDao(PrincipalDAO principalDao) {
        this.principalDao = principalDao;
    }

    public void setQflexPropertyDao(QflexPropertyDAO qflexPropertyDao) {
        this.qflexPropertyDao = qflexPropertyDao;
    }

}

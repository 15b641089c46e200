/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): sends mail.
 */
package org.valrino.api.util.smtp;

import javax.mail.MessagingException;

public interface SmtpAgent {

    void sendMessage(String from, String to, String subject, String content, boolean html) throws MessagingException;
}

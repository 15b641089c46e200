/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): sends mail over SMTP
 * with javax.mail to a server given as host or host:port, signing in when a user name is given.
 */
package org.valrino.api.util.smtp;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SmtpAgentImpl implements SmtpAgent {

    private final String host;
    private final String port;
    private final String username;
    private final String password;

    public SmtpAgentImpl(String server, String username, String password) {
        int colon = server.lastIndexOf(':');
        this.host = colon < 0 ? server : server.substring(0, colon);
        this.port = colon < 0 ? "25" : server.substring(colon + 1);
        this.username = username;
        this.password = password;
    }

    @Override
    public void sendMessage(String from, String to, String subject, String content, boolean html)
            throws MessagingException {
        boolean auth = username != null && !username.isEmpty();
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", String.valueOf(auth));
        MimeMessage message = new MimeMessage(Session.getInstance(props));
        message.setFrom(new InternetAddress(from));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject);
        message.setContent(content, html ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
        if (auth) {
            Transport.send(message, username, password);
        } else {
            Transport.send(message);
        }
    }
}

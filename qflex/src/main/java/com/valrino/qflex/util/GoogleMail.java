/*
 * Keeps the account and the server settings. Each sendMessage builds a new session with the smtps
 * properties and a MIME message. It then opens an smtps transport, signs in, sends to every
 * recipient and closes the transport.
 */
package com.valrino.qflex.util;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail through Gmail's SMTP server over SSL, signing in with the account.
 */
public class GoogleMail {

    private final String username;
    private final String password;
    private final String server;
    private final String port;

    /**
     * The port stays a string until sending, so a non-numeric port throws a NumberFormatException
     * only at send time.
     */
    public GoogleMail(String username, String password, String server, String port) {
        this.username = username;
        this.password = password;
        this.server = server;
        this.port = port;
    }

    public void sendMessage(String to, String subject, String content, String from, boolean html) throws MessagingException {
        Properties props = new Properties();
        props.put("mail.smtps.host", server);
        props.put("mail.smtps.port", port);
        props.put("mail.smtps.auth", "true");
        Session session = Session.getInstance(props);
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        // The to string may hold several comma separated addresses; a malformed one throws an
        // AddressException before anything is sent.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject);
        // The html flag picks only the content type, and both choices declare UTF-8.
        message.setContent(content, html ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
        // Try-with-resources closes the transport even when connecting or sending throws.
        try (Transport transport = session.getTransport("smtps")) {
            transport.connect(server, Integer.parseInt(port), username, password);
            transport.sendMessage(message, message.getAllRecipients());
        }
    }
}

/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): digests passwords
 * (SHA-256, as lower-case hex) for storing and comparing.
 */
package org.valrino.api.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MessageDigesterFactory {

    private static final MessageDigesterFactory INSTANCE = new MessageDigesterFactory();

    private MessageDigesterFactory() {
    }

    public static MessageDigesterFactory getInstance() {
        return INSTANCE;
    }

    public String createDigest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

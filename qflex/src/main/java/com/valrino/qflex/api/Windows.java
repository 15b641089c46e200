package com.valrino.qflex.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the {@code window} query parameter used by every read-API endpoint.
 *
 * <p>Windows look like {@code 15m}, {@code 2h} or {@code 7d}. They are capped
 * at 30 days.</p>
 */
public final class Windows {

    private static final Pattern PATTERN = Pattern.compile("^(\\d+)([mhd])$");
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * 30 days is 2,592,000,000 ms; "7d" is 604,800,000.
     */
    private static final long MAX = 30 * DAY;
    private static final long DEFAULT = HOUR;

    private Windows() {
    }

    /** @param window e.g. {@code 1h}; {@code null} or blank means the 1-hour default */
    public static long millis(String window) {
        if (window == null || window.trim().isEmpty()) {
            return DEFAULT;
        }
        // Lower-cased first, so "2H" is accepted. The anchored pattern allows no sign, decimals or
        // inner spaces.
        Matcher m = PATTERN.matcher(window.trim().toLowerCase());
        if (!m.matches()) {
            throw new IllegalArgumentException(
                    "window must look like 15m, 2h or 7d, got: " + window);
        }
        // A digit run too long for a long throws NumberFormatException, which is an
        // IllegalArgumentException.
        long value = Long.parseLong(m.group(1));
        long millis;
        // The pattern admits only m, h or d, so the default branch is d.
        switch (m.group(2).charAt(0)) {
            case 'm':
                millis = value * MINUTE;
                break;
            case 'h':
                millis = value * HOUR;
                break;
            default:
                millis = value * DAY;
        }
        // Rejects "0m" and other zero values.
        if (millis <= 0) {
            throw new IllegalArgumentException("window must be greater than zero: " + window);
        }
        if (millis > MAX) {
            throw new IllegalArgumentException("window exceeds the 30d maximum: " + window);
        }
        return millis;
    }
}

package com.valrino.qflex.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Authentication for the read-only API: a hashed token table, read from the
 * file of {@code -Dqflex.api.tokens}, maps {@code SHA-256(token)} to a
 * {@code Company.Company_id}. A token is revoked by removing its line and
 * restarting. Without a token file every request is refused.
 *
 * The API is off unless explicitly enabled.
 */
public final class ApiTokens
{
	private static final Logger log = LoggerFactory.getLogger("Qflex");

	private static final String ENABLED_PROPERTY = "qflex.api.enabled";
	private static final String TOKEN_FILE_PROPERTY = "qflex.api.tokens";

	private static final boolean ENABLED = Boolean.parseBoolean(System.getProperty(ENABLED_PROPERTY, "false"));
	private static final Map<String, Long> TOKENS = load();

	private ApiTokens() {}

	/**
	 * Resolve an Authorization header to a company id, or null when the
	 * header is absent, malformed, or does not match a permitted credential.
	 */
	public static Long companyFor(String authorizationHeader)
	{
		if (!ENABLED)
		{
			return null;
		}

		if (authorizationHeader == null || !authorizationHeader.startsWith("Bearer "))
		{
			return null;
		}

		String raw = authorizationHeader.substring("Bearer ".length()).trim();
		if (raw.isEmpty())
		{
			return null;
		}

		String hashed = sha256(raw);
		if (hashed == null)
		{
			return null;
		}

		// The hashed token table, each entry compared in constant time.
		for (Map.Entry<String, Long> e : TOKENS.entrySet())
		{
			if (constantTimeEquals(e.getKey(), hashed))
			{
				return e.getValue();
			}
		}
		return null;
	}

	/** The number of loaded tokens. */
	public static int size()
	{
		return TOKENS.size();
	}

	private static Map<String, Long> load()
	{
		if (!ENABLED)
		{
			log.info("Read API disabled: set -D{}=true to enable it", ENABLED_PROPERTY);
			return Collections.emptyMap();
		}

		String path = System.getProperty(TOKEN_FILE_PROPERTY);
		if (path == null || path.trim().isEmpty())
		{
			log.warn("Read API refuses every request: set -D{} to a token file", TOKEN_FILE_PROPERTY);
			return Collections.emptyMap();
		}

		File file = new File(path);
		if (!file.isFile())
		{
			log.warn("Read API disabled: token file not found at {}", path);
			return Collections.emptyMap();
		}

		Map<String, Long> out = new HashMap<String, Long>();
		InputStream in = null;
		try
		{
			in = new FileInputStream(file);
			Properties p = new Properties();
			p.load(in);
			for (String hash : p.stringPropertyNames())
			{
				try
				{
					out.put(hash.trim().toLowerCase(), Long.valueOf(p.getProperty(hash).trim()));
				}
				catch (NumberFormatException nfe)
				{
					log.warn("Ignoring token entry with non-numeric company id");
				}
			}
			log.info("Read API enabled with {} token(s)", out.size());
		}
		catch (Exception e)
		{
			log.error("Read API disabled: failed reading token file {}", path, e);
			return Collections.emptyMap();
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{

				}
			}
		}
		return Collections.unmodifiableMap(out);
	}

	private static String sha256(String value)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] digest = md.digest(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest)
			{
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit((b) & 0xF, 16));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			log.error("SHA-256 unavailable; rejecting token", e);
			return null;
		}
	}

	/** Compare two equal-purpose strings in constant time to deter timing attacks. */
	private static boolean constantTimeEquals(String a, String b)
	{
		if (a == null || b == null || a.length() != b.length())
		{
			return false;
		}
		int diff = 0;
		for (int i = 0; i < a.length(); i++)
		{
			diff |= a.charAt(i) ^ b.charAt(i);
		}
		return diff == 0;
	}
}

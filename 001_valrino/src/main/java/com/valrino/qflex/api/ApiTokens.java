package com.valrino.qflex.api;

import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Company;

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
 * Authentication for the read-only API. Access has two forms:
 *
 * 1. PRODUCTION (no token file): an applied company licence doubles as the
 *    bearer credential. A request authenticates with the licence serial in
 *    the Authorization header (also accepted as its SHA-256 hash), and
 *    resolves to that licence's company. Licences are read from the DAO
 *    and cached for {@link #LICENCE_TTL_MS}.
 *
 * 2. DEVELOPMENT (token file active): a hashed token table maps
 *    {@code SHA-256(token)} to a {@code Company.Company_id}. Static tokens
 *    do not expire and are not revoked by re-licensing. Licence serials
 *    are checked first in this mode as well.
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

	/** How long the licence lookup set is cached before re-reading the DAO. */
	private static final long LICENCE_TTL_MS = 60000;
	private static volatile Map<String, Long> licenceCache;
	private static volatile long licenceLoadedAt;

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

		// Production credential: a company's own licence serial.
		Long byLicence = companyForLicence(raw);
		if (byLicence != null)
		{
			return byLicence;
		}

		// Development fallback: the hashed token table, each entry compared
		// in constant time.
		for (Map.Entry<String, Long> e : TOKENS.entrySet())
		{
			if (constantTimeEquals(e.getKey(), hashed))
			{
				return e.getValue();
			}
		}
		return null;
	}

	/**
	 * Match a presented credential against the cached set of applied
	 * licence serials. Accepts the serial as sent or its SHA-256, each
	 * compared in constant time.
	 */
	private static Long companyForLicence(String raw)
	{
		for (Map.Entry<String, Long> e : licences().entrySet())
		{
			String serial = e.getKey();
			if (constantTimeEquals(serial, raw) || constantTimeEquals(sha256(serial), raw))
			{
				return e.getValue();
			}
		}
		return null;
	}

	/** Licence serial -> company id, refreshed at most every {@link #LICENCE_TTL_MS}. */
	private static synchronized Map<String, Long> licences()
	{
		long now = System.currentTimeMillis();
		if (licenceCache != null && (now - licenceLoadedAt) < LICENCE_TTL_MS)
		{
			return licenceCache;
		}
		try
		{
			Map<String, Long> entries = new HashMap<String, Long>();
			for (Company company : DaoFactory.getCompanyDao().findAllCompanies())
			{
				if (company.getSerial_no() != null && !company.getSerial_no().trim().isEmpty())
				{
					entries.put(company.getSerial_no().trim(), company.getCompany_id());
				}
			}
			licenceCache = Collections.unmodifiableMap(entries);
			licenceLoadedAt = now;
			log.debug("Read API: {} licence serial(s) available as credentials", entries.size());
		}
		catch (Exception e)
		{
			// Keep serving the last good set; fall back to an empty set only
			// when nothing has been loaded yet.
			log.error("Read API: unable to read company licences; keeping previous set", e);
			if (licenceCache == null)
			{
				licenceCache = Collections.emptyMap();
				licenceLoadedAt = now;
			}
		}
		return licenceCache;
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
			// A token file is optional. When absent the company licence is
			// the credential and resolves per request in companyFor().
			log.info("Read API enabled in production mode: company licence is the only credential");
			return Collections.emptyMap();
		}
		log.warn("Read API: static token file {} is active. This is a development mechanism - static tokens do not expire and are not revoked by re-licensing. Remove -D{} in production.", path, TOKEN_FILE_PROPERTY);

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

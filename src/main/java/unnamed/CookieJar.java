/*
 * Keeps the cookies from Set-Cookie values in memory and saves them as a single record of
 * newline-separated lines in a record store. getInstance creates the one jar and fills it through
 * load, which passes each stored line back to addCookie with restoring set, so that restoring
 * never saves the jar. addCookie replaces any cookie with the same name and path, keeps it only if
 * it has not expired, and rewrites the store. getCookies picks cookies by URL path and drops
 * expired ones from memory. formatDate writes dates in GMT in the form that parseDate reads back.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Holds the cookies set by servers and keeps them in the record store "trbrowse2ckstr" (one record
 * of Set-Cookie-like lines) across runs.
 */
public final class CookieJar {
	/**
	 * Each save deletes this store and creates it again, so it holds at most one record.
	 */
	private static final String STORE = "trbrowse2ckstr";
	/**
	 * Three letters per weekday from Sunday, indexed by day * 3.
	 */
	private static final String DAYS = "SunMonTueWedThuFriSat";
	/**
	 * Three letters per month, so index / 3 gives the Calendar month: "Mar" is found at 6, which
	 * gives month 2.
	 */
	private static final String MONTHS = "JanFebMarAprMayJunJulAugSepOctNovDec";

	private static CookieJar instance;

	/**
	 * Cookies kept in the order they were added; after addCookie, no two share a name and path.
	 */
	private final Vector cookies = new Vector();

	private CookieJar() {
	}

	public static synchronized CookieJar getInstance() {
		if (instance == null) {
			instance = new CookieJar();
			instance.load();
		}
		return instance;
	}

	/**
	 * Parses one Set-Cookie value. serverDate is the response's Date header (may be null); Expires is
	 * moved into local time by the server's offset. restoring skips saving the jar.
	 */
	public synchronized void addCookie(String setCookieHeader, String serverDate, boolean restoring) {
		// The first ';' ends the name=value pair, and semi then serves as the cursor for the
		// attribute loop.
		int semi = setCookieHeader.indexOf(';');
		String pair = semi < 0 ? setCookieHeader : setCookieHeader.substring(0, semi);
		int eq = pair.indexOf('=');
		// A missing '=' or an empty name, such as "=x" where eq is 0, drops the header without
		// changing the jar or saving it.
		if (eq <= 0) return;
		Cookie cookie = new Cookie();
		cookie.setName(pair.substring(0, eq).trim());
		cookie.setValue(pair.substring(eq + 1).trim());

		String expires = null;
		long maxAge = 0;
		boolean hasMaxAge = false;
		// Each pass reads the text up to the next ';', or to the end once semi becomes -1, which
		// ends the loop.
		while (semi >= 0) {
			int start = semi + 1;
			semi = setCookieHeader.indexOf(';', start);
			String attr = (semi < 0 ? setCookieHeader.substring(start) : setCookieHeader.substring(start, semi)).trim();
			eq = attr.indexOf('=');
			// Attributes without '=' are skipped, and names other than path, max-age and expires
			// are ignored.
			if (eq < 0) continue;
			String name = attr.substring(0, eq).trim().toLowerCase();
			String value = attr.substring(eq + 1).trim();
			if (name.equals("path")) {
				cookie.setPath(value);
			} else if (name.equals("max-age")) {
				try {
					maxAge = Long.parseLong(value);
					hasMaxAge = true;
				} catch (NumberFormatException e) {
					// an unreadable Max-Age is ignored
				}
			} else if (name.equals("expires")) {
				expires = value;
			}
		}

		long now = System.currentTimeMillis();
		boolean expired = false;
		// Max-Age wins over Expires, and Max-Age=0 makes the cookie expired, so it only deletes an
		// older cookie with the same name and path.
		if (hasMaxAge) {
			expired = maxAge <= 0;
			cookie.setExpires(new Date(now + maxAge * 1000));
		} else if (expires != null) {
			Date exp = parseDate(expires);
			if (exp != null) {
				Date server = serverDate == null ? null : parseDate(serverDate);
				long at = exp.getTime();
				if (server != null) {
					// Keeps the server's remaining lifetime instead of its absolute time: Expires
					// 12:00:00 with Date 11:00:00 gives now plus one hour, whatever the device
					// clock says.
					at = now + (at - server.getTime());
				}
				// If Expires cannot be parsed, the cookie is kept with no expiry date.
				expired = at <= now;
				cookie.setExpires(new Date(at));
			}
		}

		// Walks backwards so that removing an element does not skip the one after it.
		for (int i = cookies.size() - 1; i >= 0; i--) {
			Cookie old = (Cookie) cookies.elementAt(i);
			if (old.getName().equals(cookie.getName()) && samePath(old.getPath(), cookie.getPath())) {
				cookies.removeElementAt(i);
			}
		}
		if (!expired) {
			cookies.addElement(cookie);
		}
		// On restore the store already holds these lines, so saving is skipped.
		if (!restoring) {
			save();
		}
	}

	/**
	 * The live cookies whose path is a prefix of the url's path; all live cookies for a null url.
	 */
	public synchronized Vector getCookies(String url) {
		// Walks backwards so removals are safe, and inserting at 0 keeps the jar's order in the
		// result.
		long now = System.currentTimeMillis();
		String path = url == null ? null : pathOf(url);
		Vector result = new Vector();
		for (int i = cookies.size() - 1; i >= 0; i--) {
			Cookie c = (Cookie) cookies.elementAt(i);
			if (c.getExpires() != null && c.getExpires().getTime() <= now) {
				cookies.removeElementAt(i);
			} else if (path == null || c.getPath() == null || path.startsWith(c.getPath())) {
				result.insertElementAt(c, 0);
			}
		}
		return result;
	}

	private static boolean samePath(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static String pathOf(String url) {
		int scheme = url.indexOf("://");
		int slash = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
		if (slash < 0) return "/";
		int end = url.length();
		int q = url.indexOf('?', slash);
		if (q >= 0) end = q;
		int h = url.indexOf('#', slash);
		// '#' shortens the path only when it comes before any '?'.
		if (h >= 0 && h < end) end = h;
		return url.substring(slash, end);
	}

	/** Best effort: a failing record store leaves the jar in memory only. */
	private void save() {
		// Each line uses the Set-Cookie syntax that addCookie parses, so load can replay it.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie c = (Cookie) cookies.elementAt(i);
			sb.append(c.getName()).append('=').append(c.getValue());
			if (c.getPath() != null) sb.append("; Path=").append(c.getPath());
			if (c.getExpires() != null) sb.append("; Expires=").append(formatDate(c.getExpires()));
			sb.append('\n');
		}
		try {
			try {
				RecordStore.deleteRecordStore(STORE);
			} catch (Exception e) {
				// not there yet
			}
			// An empty jar leaves no store at all after the delete above.
			if (sb.length() == 0) return;
			byte[] data = sb.toString().getBytes("UTF-8");
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			try {
				rs.addRecord(data, 0, data.length);
			} finally {
				rs.closeRecordStore();
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * Any failure, including a missing store, leaves the jar empty.
	 */
	private void load() {
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, false);
			byte[] data;
			try {
				RecordEnumeration en = rs.enumerateRecords(null, null, false);
				if (!en.hasNextElement()) return;
				data = en.nextRecord();
			} finally {
				rs.closeRecordStore();
			}
			String text = new String(data, "UTF-8");
			int start = 0, nl;
			// Only lines ending in '\n' are parsed, and save ends every line with one.
			while ((nl = text.indexOf('\n', start)) >= 0) {
				addCookie(text.substring(start, nl), null, true);
				start = nl + 1;
			}
		} catch (Throwable t) {
		}
	}

	/** Parses "Wdy, DD Mon YYYY HH:MM:SS GMT" (also with '-' between date parts); null if not. */
	static Date parseDate(String s) {
		// The scan starts after the first comma, or at 0 if there is none, and splits on space,
		// '-' and ':': "Sun, 06 Nov 1994 08:49:37 GMT" gives 06, Nov, 1994, 08, 49, 37.
		try {
			String[] t = new String[6];
			int n = 0, i = s.indexOf(',') + 1, len = s.length();
			while (i < len && n < 6) {
				while (i < len && (s.charAt(i) == ' ' || s.charAt(i) == '-' || s.charAt(i) == ':')) i++;
				int start = i;
				while (i < len && s.charAt(i) != ' ' && s.charAt(i) != '-' && s.charAt(i) != ':') i++;
				if (i > start) t[n++] = s.substring(start, i);
			}
			if (n < 6) return null;
			int month = MONTHS.indexOf(t[1].substring(0, 3));
			if (month < 0 || month % 3 != 0) return null;
			int year = Integer.parseInt(t[2]);
			// Two-digit years: 69 becomes 2069 and 70 becomes 1970.
			if (year < 100) year += year < 70 ? 2000 : 1900;
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month / 3);
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(t[0]));
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[3]));
			c.set(Calendar.MINUTE, Integer.parseInt(t[4]));
			c.set(Calendar.SECOND, Integer.parseInt(t[5]));
			c.set(Calendar.MILLISECOND, 0);
			return c.getTime();
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String formatDate(Date d) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTime(d);
		// Gives 0 to 6 from Sunday, an index into DAYS.
		int day = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int month = c.get(Calendar.MONTH) - Calendar.JANUARY;
		StringBuffer sb = new StringBuffer(DAYS.substring(day * 3, day * 3 + 3)).append(", ");
		two(sb, c.get(Calendar.DAY_OF_MONTH)).append(' ');
		sb.append(MONTHS.substring(month * 3, month * 3 + 3)).append(' ').append(c.get(Calendar.YEAR)).append(' ');
		two(sb, c.get(Calendar.HOUR_OF_DAY)).append(':');
		two(sb, c.get(Calendar.MINUTE)).append(':');
		return two(sb, c.get(Calendar.SECOND)).append(" GMT").toString();
	}

	private static StringBuffer two(StringBuffer sb, int v) {
		// Pads a single digit, so 7 becomes "07".
		if (v < 10) sb.append('0');
		return sb.append(v);
	}
}

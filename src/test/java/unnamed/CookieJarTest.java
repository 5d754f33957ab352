/*
 * Exercises the one shared cookie jar: it parses Set-Cookie strings, replaces cookies by name,
 * drops expired ones and filters them by request path. Every test writes into the same singleton,
 * so each test uses its own cookie names (ta to te) and never sees another test's cookies.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class CookieJarTest {
	private final CookieJar jar = CookieJar.getInstance();

	/**
	 * Returns the first cookie with this name among those the jar gives for url, or null if there
	 * is none; tests pass a null url where path filtering is not what they check.
	 */
	private Cookie find(String url, String name) {
		Vector v = jar.getCookies(url);
		for (int i = 0; i < v.size(); i++) {
			Cookie c = (Cookie) v.elementAt(i);
			if (c.getName().equals(name)) return c;
		}
		return null;
	}

	@Test
	public void parsesAndReplacesByName() {
		jar.addCookie("ta=1; path=/x; HttpOnly", null, true);
		// The same name replaces the first cookie, and the attribute name is matched without
		// regard to case, so "Path" is read just as "path" was.
		jar.addCookie("ta=two; Path=/x", null, true);
		Cookie c = find(null, "ta");
		assertEquals("two", c.getValue());
		assertEquals("/x", c.getPath());
	}

	@Test
	public void expiredCookiesAreRemoved() {
		jar.addCookie("tb=1; Max-Age=60", null, true);
		assertNotNull(find(null, "tb"));
		jar.addCookie("tb=1; max-age=0", null, true);
		assertNull(find(null, "tb"));
		// Expires is judged against the server's clock, not the phone's.
		String date = "Tue, 01 Jan 2030 00:00:00 GMT";
		assertEquals(date, CookieJar.formatDate(CookieJar.parseDate(date)));
		// The second argument is the server's date: Expires falls one hour before it, so the
		// cookie is dropped at once.
		jar.addCookie("tc=1; Expires=Mon, 31 Dec 2029 23:00:00 GMT", date, true);
		assertNull(find(null, "tc"));
		// Expires lies one year after the server's date, so the jar keeps the cookie and moves its
		// expiry to about a year from the local clock, checked here as more than 300 days.
		jar.addCookie("td=1; Expires=Sat, 01 Jan 2000 00:00:00 GMT", "Fri, 01 Jan 1999 00:00:00 GMT", true);
		assertTrue(find(null, "td").getExpires().getTime() > System.currentTimeMillis() + 300L * 86400000);
	}

	@Test
	public void filtersByPath() {
		jar.addCookie("te=1; Path=/shop", null, true);
		// Only the URL path /shop/cart is matched against /shop; the port and the query's "/b"
		// play no part.
		assertNotNull(find("http://h:80/shop/cart?a=/b", "te"));
		assertNull(find("http://h/other?x=/shop", "te"));
	}
}

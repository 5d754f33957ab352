/*
 * Tests the JSON parser behind Attributes and ValueList. One test parses a document holding every
 * value kind and checks the typed getters, including conversions between strings, numbers and
 * booleans. The other checks parse error messages with their positions, and the messages from
 * getters asked for a missing key or a wrong type.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class AttributesTest {

	@Test
	public void readsEveryValueKind() throws Exception {
		Attributes a = new Attributes(" {\"s\": \"a\\\"b\\\\c\\/d\\n\\t\\u00e9\\u20AC\", \"n\": -42,"
				+ " \"c\": 16777215, \"f\": 1.5e2, \"t\": true, \"no\": false, \"z\": null,"
				+ " \"q\": \"7\", \"bs\": \"true\", \"o\": {\"list\": [{\"x\": 1}, [2, \"y\"], []]}} ");
		assertEquals("a\"b\\c/d\n\t\u00e9\u20ac", a.getString("s"));
		assertEquals(-42, a.getInt("n"));
		assertEquals("-42", a.getString("n"));
		assertEquals(16777215, a.getInt("c"));
		// 1.5e2 is read through getInt as 150.
		assertEquals(150, a.getInt("f"));
		assertTrue(a.getBoolean("t"));
		assertFalse(a.getBoolean("no"));
		assertEquals("true", a.getString("t"));
		assertTrue(a.has("z"));
		// A null value counts as present and reads back as the string "null".
		assertEquals("null", a.getString("z"));
		// A quoted number or boolean still converts through getInt and getBoolean.
		assertEquals(7, a.getInt("q"));
		assertTrue(a.getBoolean("bs"));
		assertFalse(a.has("missing"));
		ValueList list = a.getAttributes("o").getList("list");
		assertEquals(3, list.size());
		assertEquals(1, list.getAttributes(0).getInt("x"));
		assertEquals(2, list.getList(1).getInt(0));
		assertEquals("y", list.getList(1).getString(1));
		assertEquals(0, list.getList(2).size());
	}

	/**
	 * Returns the parse error's message, or null when the text parses.
	 */
	private static String error(String json) {
		try {
			new Attributes(json);
			return null;
		} catch (FormParseException e) {
			return e.getMessage();
		}
	}

	@Test
	public void reportsErrors() throws Exception {
		assertEquals("A JSONObject text must begin with '{' at 1", error("[1]"));
		// Positions count the characters read when parsing stopped: in {"a": 1 "b": 2} the quote
		// of the second key is character 9.
		assertEquals("Expected a ',' or '}' at 9", error("{\"a\": 1 \"b\": 2}"));
		assertEquals("Expected a ',' or ']' at 10", error("{\"a\": [1 2]}"));
		assertEquals("Expected a ':' after a key at 6", error("{\"a\" 1}"));
		assertEquals("Expected a string key at 2", error("{a: 1}"));
		assertEquals("Unterminated string at 8", error("{\"a\": \"x"));
		assertEquals("Missing value at 6", error("{\"a\": "));
		// A bad escape, a leading zero and a trailing comma must fail, but only the failure is
		// checked, not its message.
		assertNotNull(error("{\"a\": \"\\x\"}"));
		assertNotNull(error("{\"a\": 01}"));
		assertNotNull(error("{\"a\": [1,]}"));
		assertEquals("Unexpected text after the JSONObject at 10", error("{\"a\": 1} x"));

		Attributes a = new Attributes("{\"s\": \"x\", \"l\": [true]}");
		String[] expected = {"JSONObject[\"k\"] not found.", "JSONObject[\"s\"] is not a number.",
				"JSONObject[\"s\"] is not a Boolean.", "JSONObject[\"l\"] is not a string.",
				"JSONObject[\"s\"] is not a JSONObject.", "JSONObject[\"s\"] is not a JSONArray.",
				"JSONArray[1] not found.", "JSONArray[0] is not a number."};
		// Each case calls one getter that must throw; reaching fail means the getter returned a
		// value instead.
		for (int i = 0; i < expected.length; i++) {
			try {
				switch (i) {
				case 0: a.getString("k"); break;
				case 1: a.getInt("s"); break;
				case 2: a.getBoolean("s"); break;
				// A list is not turned into a string, unlike numbers, booleans and null.
				case 3: a.getString("l"); break;
				case 4: a.getAttributes("s"); break;
				case 5: a.getList("s"); break;
				case 6: a.getList("l").getBoolean(1); break;
				default: a.getList("l").getInt(0);
				}
				fail("no error for case " + i);
			} catch (FormParseException e) {
				assertEquals(expected[i], e.getMessage());
			}
		}
	}

}

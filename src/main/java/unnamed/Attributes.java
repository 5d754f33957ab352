/*
 * Parses JSON object text into a Hashtable of keys to values with the private Reader, a
 * recursive-descent parser that walks the string one character at a time. Nested objects and
 * arrays become Attributes and ValueList through the private constructor and ValueList. The typed
 * getters look a key up, throw FormParseException when it is absent, and convert through static
 * helpers that ValueList also calls with a null key and an index. A parse error reports the reader
 * position reached.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A parsed JSON object. Values are Attributes, ValueList or String: numbers,
 * true, false and null are kept as their literal text and converted by the getters.
 */
public final class Attributes {

	private final Hashtable values;

	public Attributes(String json) throws FormParseException {
		Reader in = new Reader(json);
		// The first non-blank character must be the opening brace; object() then reads the members
		// from just after it.
		if (in.nextClean() != '{') {
			throw in.error("A JSONObject text must begin with '{'");
		}
		values = in.object();
		// nextClean gives 0 only at the end, so only trailing blanks may follow: "{} x" fails
		// here.
		if (in.nextClean() != 0) {
			throw in.error("Unexpected text after the JSONObject");
		}
	}

	private Attributes(Hashtable values) {
		this.values = values;
	}

	public boolean has(String key) {
		return values.containsKey(key);
	}

	private Object get(String key) throws FormParseException {
		// A Hashtable holds no nulls, and a JSON null is stored as the text "null", so a null here
		// means the key is absent.
		Object v = values.get(key);
		if (v == null) {
			throw new FormParseException("JSONObject[\"" + key + "\"] not found.");
		}
		return v;
	}

	public String getString(String key) throws FormParseException {
		return stringOf(get(key), key, 0);
	}

	public int getInt(String key) throws FormParseException {
		return intOf(get(key), key, 0);
	}

	public boolean getBoolean(String key) throws FormParseException {
		return booleanOf(get(key), key, 0);
	}

	public Attributes getAttributes(String key) throws FormParseException {
		Object v = get(key);
		if (v instanceof Attributes) {
			return (Attributes) v;
		}
		throw typeError(key, 0, "a JSONObject");
	}

	public ValueList getList(String key) throws FormParseException {
		Object v = get(key);
		if (v instanceof ValueList) {
			return (ValueList) v;
		}
		throw typeError(key, 0, "a JSONArray");
	}

	// Conversions shared with ValueList: key is null for an array element at index.

	static FormParseException typeError(String key, int index, String what) {
		// For an array element the key is null, so typeError(null, 2, "a string") gives
		// "JSONArray[2] is not a string.".
		String where = key != null ? "JSONObject[\"" + key + "\"]" : "JSONArray[" + index + "]";
		return new FormParseException(where + " is not " + what + ".");
	}

	static String stringOf(Object v, String key, int index) throws FormParseException {
		if (v instanceof String) {
			return (String) v;
		}
		throw typeError(key, index, "a string");
	}

	static int intOf(Object v, String key, int index) throws FormParseException {
		if (v instanceof String) {
			String s = (String) v;
			try {
				// through long so that colours above 0x7FFFFFFF wrap like the int they stand for
				return (int) Long.parseLong(s);
			} catch (NumberFormatException e) {
				// Fractions and exponents fail Long.parseLong and are truncated here, so "1.9"
				// gives 1 and "1e3" gives 1000.
				try {
					return (int) Double.parseDouble(s);
				} catch (NumberFormatException e2) {
				}
			}
		}
		throw typeError(key, index, "a number");
	}

	static boolean booleanOf(Object v, String key, int index) throws FormParseException {
		// Both a bare literal and a quoted "true" are stored as the same String, so either one
		// passes.
		if ("true".equals(v)) {
			return true;
		}
		if ("false".equals(v)) {
			return false;
		}
		throw typeError(key, index, "a Boolean");
	}

	/** JSON text reader; error positions count the characters read so far. */
	private static final class Reader {

		private final String text;
		/**
		 * Index of the next character to read; error messages report it.
		 */
		private int pos;

		Reader(String text) {
			this.text = text;
		}

		FormParseException error(String message) {
			return new FormParseException(message + " at " + pos);
		}

		/** The next character, or 0 at the end of the text. */
		char next() {
			return pos < text.length() ? text.charAt(pos++) : 0;
		}

		char nextClean() {
			char c;
			do {
				c = next();
			} while (c != 0 && c <= ' ');
			return c;
		}

		/** Reads the members of an object whose '{' was read. */
		Hashtable object() throws FormParseException {
			Hashtable map = new Hashtable();
			char c = nextClean();
			if (c == '}') {
				return map;
			}
			while (true) {
				if (c != '"') {
					throw error("Expected a string key");
				}
				String key = string();
				if (nextClean() != ':') {
					throw error("Expected a ':' after a key");
				}
				// A duplicate key overwrites the earlier value, so the last one wins.
				map.put(key, value());
				c = nextClean();
				if (c == '}') {
					return map;
				}
				if (c != ',') {
					throw error("Expected a ',' or '}'");
				}
				// A trailing comma puts '}' here, which fails as "Expected a string key".
				c = nextClean();
			}
		}

		/** Reads the elements of an array whose '[' was read. */
		Vector array() throws FormParseException {
			Vector list = new Vector();
			char c = nextClean();
			if (c == ']') {
				return list;
			}
			if (c != 0) {
				// Steps back so value() rereads the peeked character; at the end, next() did not
				// advance, so there is nothing to undo.
				pos--;
			}
			while (true) {
				list.addElement(value());
				c = nextClean();
				if (c == ']') {
					return list;
				}
				// "[1,]" fails earlier in value(): the ']' ends an empty literal, which gives
				// "Missing value".
				if (c != ',') {
					throw error("Expected a ',' or ']'");
				}
			}
		}

		Object value() throws FormParseException {
			char c = nextClean();
			if (c == '"') {
				return string();
			}
			if (c == '{') {
				return new Attributes(object());
			}
			if (c == '[') {
				return new ValueList(array());
			}
			if (c == 0) {
				throw error("Missing value");
			}
			// The first character of a bare literal was already consumed, so the literal starts
			// one position back.
			int start = pos - 1;
			// Reads up to a blank, the end or a structural character, so for "12}" the literal is
			// "12".
			while (c > ' ' && ",:]}[{\"".indexOf(c) < 0) {
				c = next();
			}
			if (c != 0) {
				// Puts the delimiter back for the caller to read.
				pos--;
			}
			String literal = text.substring(start, pos);
			// Other bare text such as "01", "+1" or "nul" is rejected.
			if (literal.equals("true") || literal.equals("false") || literal.equals("null") || isNumber(literal)) {
				return literal;
			}
			throw error(literal.length() == 0 ? "Missing value" : "Unexpected value '" + literal + "'");
		}

		/** Reads a string whose opening quote was read. */
		String string() throws FormParseException {
			StringBuffer sb = new StringBuffer();
			while (true) {
				char c = next();
				if (c == '"') {
					return sb.toString();
				}
				// The end of the text comes back as 0, so a string with no closing quote ends here
				// as well.
				if (c < ' ') {
					throw error("Unterminated string");
				}
				if (c == '\\') {
					c = next();
					switch (c) {
					case 'b': c = '\b'; break;
					case 'f': c = '\f'; break;
					case 'n': c = '\n'; break;
					case 'r': c = '\r'; break;
					case 't': c = '\t'; break;
					case '"': case '\\': case '/': break;
					case 'u':
						if (pos + 4 > text.length()) {
							throw error("Illegal escape");
						}
						try {
							c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
						} catch (NumberFormatException e) {
							throw error("Illegal escape");
						}
						pos += 4;
						break;
					default:
						throw error("Illegal escape");
					}
				}
				sb.append(c);
			}
		}

		/** JSON number grammar: -?(0|[1-9][0-9]*)(\.[0-9]+)?([eE][+-]?[0-9]+)? */
		private static boolean isNumber(String s) {
			// Trace "-0.5e+3": the sign gives i 1, the digits end at 2, the fraction at 4, the
			// exponent at 7, which equals the length, so it is a number. For "012" the leading
			// zero is followed by more digits, so it is not.
			int i = s.startsWith("-") ? 1 : 0;
			int n = s.length();
			int d = digits(s, i);
			// charAt(i) is only reached when d > i, so it stays in range.
			if (d == i || (s.charAt(i) == '0' && d > i + 1)) {
				return false;
			}
			i = d;
			if (i < n && s.charAt(i) == '.') {
				d = digits(s, i + 1);
				if (d == i + 1) {
					return false;
				}
				i = d;
			}
			if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
				i++;
				if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-')) {
					i++;
				}
				d = digits(s, i);
				if (d == i) {
					return false;
				}
				i = d;
			}
			return i == n;
		}

		/**
		 * Returns the index of the first non-digit at or after i, or the length.
		 */
		private static int digits(String s, int i) {
			while (i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9') {
				i++;
			}
			return i;
		}
	}

}

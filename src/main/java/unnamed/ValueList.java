/*
 * Wraps a Vector of parsed values and reads them by index. get checks the bounds, and the typed
 * getters convert through the static helpers in Attributes, passing a null key and the index so
 * that errors name the position.
 */
package unnamed;

import java.util.Vector;

/** A parsed JSON array; values are read as in {@link Attributes}. */
public final class ValueList {

	private final Vector items;

	ValueList(Vector items) {
		this.items = items;
	}

	public int size() {
		return items.size();
	}

	/**
	 * A negative or too large index gives "JSONArray[i] not found." instead of an index exception.
	 */
	private Object get(int index) throws FormParseException {
		if (index < 0 || index >= items.size()) {
			throw new FormParseException("JSONArray[" + index + "] not found.");
		}
		return items.elementAt(index);
	}

	public String getString(int index) throws FormParseException {
		return Attributes.stringOf(get(index), null, index);
	}

	public int getInt(int index) throws FormParseException {
		return Attributes.intOf(get(index), null, index);
	}

	public boolean getBoolean(int index) throws FormParseException {
		return Attributes.booleanOf(get(index), null, index);
	}

	public Attributes getAttributes(int index) throws FormParseException {
		Object v = get(index);
		// A nested object or list is returned only as it stands; no conversion is tried, so any
		// other value is an error.
		if (v instanceof Attributes) {
			return (Attributes) v;
		}
		throw new FormParseException("JSONArray[" + index + "] is not a JSONObject.");
	}

	public ValueList getList(int index) throws FormParseException {
		Object v = get(index);
		if (v instanceof ValueList) {
			return (ValueList) v;
		}
		throw new FormParseException("JSONArray[" + index + "] is not a JSONArray.");
	}

}

package unnamed;

/** A JSON syntax error, or a missing key / wrong value type in a page description. */
public final class FormParseException extends Exception {

	/**
	 * Only the message is kept; no underlying cause is attached.
	 */
	public FormParseException(String message) {
		super(message);
	}

}

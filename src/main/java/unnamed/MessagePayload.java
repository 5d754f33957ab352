package unnamed;

/**
 * A value carried with a named message.
 */
public class MessagePayload {

	/**
	 * Stored as given; getValue hands back this same reference, never a copy.
	 */
	private final Object value;

	public MessagePayload(Object value) {
		this.value = value;
	}

	public final Object getValue() {
		return value;
	}
}

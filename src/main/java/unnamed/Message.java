package unnamed;

import java.io.UnsupportedEncodingException;

public class Message {

	private final byte[] body;

	public Message(byte[] body) {
		this.body = body;
	}

	/**
	 * Decodes the body; a null or unsupported encoding falls back to the platform default.
	 */
	public final String getText(String encoding) {
		if (encoding != null) {
			try {
				return new String(body, encoding);
			} catch (UnsupportedEncodingException e) {
			}
		}
		// new String(bytes) uses the device's default charset, so the result can vary between
		// devices.
		return new String(body);
	}
}

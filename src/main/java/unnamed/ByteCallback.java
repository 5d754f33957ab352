package unnamed;

/**
 * Receives the bytes of a finished request.
 */
public interface ByteCallback {
	/**
	 * This is the only callback of this type. It carries no status or error, just the bytes.
	 */
	void onData(byte[] data);
}

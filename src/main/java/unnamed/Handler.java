/*
 * Callback taking a message, with or without an encoding, plus a count.
 */
package unnamed;

public interface Handler {

	public void handle(Message message, String encoding);

	int getCount();

	/**
	 * @param message
	 */
	void handle(Message message);
}

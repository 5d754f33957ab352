package unnamed;

/**
 * Receives a Message, either with an encoding or without one.
 */
public interface Handler {

	public void handle(Message stream, String encoding);

	int getCount();

	/**
	 * @param stream
	 */
	void handle(Message stream);
}

/*
 * Callback receiving a named message together with its MessagePayload value.
 */
package unnamed;

public interface MessageHandler {

	void onMessage(String name, MessagePayload payload);
}

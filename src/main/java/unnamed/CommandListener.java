/*
 * Receives a Command, such as a Button click carrying its text.
 */
package unnamed;

public interface CommandListener {

	void onCommand(Command c);
}

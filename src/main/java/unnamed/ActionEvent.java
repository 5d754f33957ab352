/*
 * Holds the Command that started an action, for handlers to read.
 */
package unnamed;

public class ActionEvent {

	private final Command source;

	public ActionEvent(Command source) {
		this.source = source;
	}

	public final Command getSource() {
		return source;
	}
}

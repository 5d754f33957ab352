/*
 * Immutable record of an item's state change: the source object and its int state, both set once.
 */
package unnamed;

/**
 * A change of an item's state.
 */
public class ItemEvent {

	private final Object source;
	private final int state;

	public ItemEvent(Object source, int state) {
		this.source = source;
		this.state = state;
	}

	public final Object getSource() {
		return source;
	}

	public final int getState() {
		return state;
	}
}

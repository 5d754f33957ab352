/*
 * A named unit of work with an integer type, advanced by onUpdate with a TickContext.
 */
package unnamed;

public abstract class Task {

	private final String name;
	private final int type;

	protected Task(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public final String getName() {
		return name;
	}

	public final int getType() {
		return type;
	}

	public abstract void onUpdate(TickContext context);
}

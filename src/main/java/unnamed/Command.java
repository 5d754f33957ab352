package unnamed;

/**
 * A soft-key or button command; the id is its index in the page's command list.
 */
public class Command {

	private final String text;
	private final int id;

	/**
	 * id is stored as given.
	 */
	public Command(String text, int id) {
		this.text = text;
		this.id = id;
	}

	public final int getId() {
		return id;
	}

	public final String getText() {
		return text;
	}
}

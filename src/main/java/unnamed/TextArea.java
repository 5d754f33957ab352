package unnamed;

/**
 * A text field of several rows.
 */
public class TextArea extends TextField {
	public TextArea() {
		// More than one row makes the field wrap its text into lines.
		setRow(3);
	}
}

package unnamed;

/**
 * A text field for a whole number.
 */
public class NumberField extends TextField {
	public NumberField() {
		setInputType(javax.microedition.lcdui.TextField.NUMERIC);
	}

	/**
	 * @return the number typed, 0 when there is none
	 */
	public final int getValue() {
		try {
			// Empty text or a number outside the int range throws and so reads as 0.
			return Integer.parseInt(getText());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

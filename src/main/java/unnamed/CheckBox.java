package unnamed;

/**
 * <p>
 * An auto-dimensioning toggle button (or check-box).
 * </p>
 * <p>
 * Use the <code>isChecked()</code> method to interrogate its state.
 * </p>
 */
public final class CheckBox extends Button {

	/**
	 * Flipped on click only while enabled, or set directly by setChecked.
	 */
	private boolean selectState = false;

	private CheckBox(final String caption) {
		this(caption, null);
	}

	private CheckBox(final String caption, final Picture image) {
		super(caption, image);
		setName("CheckBox");
	}

	/**
	 * Constructor. Creates a untitled toggle-button.
	 */
	public CheckBox() {
		this("");
	}

	/**
	 * Determines whether the button is in its toggled or untoggled state.
	 *
	 * @return true (if in its toggled state), false (if not)
	 */
	public final boolean isChecked() {
		return selectState;
	}

	/**
	 * Programmatically sets the toggle-button's state.
	 *
	 * @param state true (for toggled, false (for untoggled)
	 */
	public final void setChecked(final boolean state) {
		selectState = state;
		invalidate();
	}

	/**
	 * The state flips before the action runs, so the action sees the new state.
	 */
	final void toggleOnClick() {
		if (isEnabled()) {
			selectState = !selectState;
		}
		super.toggleOnClick();
	}

	public final void accept(final Painter canvas) {
		// Painted through the skin renderer with the box beside the label, not through the stored
		// renderer.
		final AbstractRenderer r = Skin.getInstance().getRenderer();
		r.paintIcon(canvas, this);
	}

	protected final Dimensions measurePreferred() {
		final AbstractRenderer r = Skin.getInstance().getRenderer();
		return r.getPreferredSizeWithPadding(this);
	}

	protected final String describe() {
		return super.describe() + ", selected = " + selectState;
	}

	final int getAvailableWidth() {
		// The width left for content once the left and right padding are taken off.
		return super.getAvailableWidth() - (getPaddingLeft() + getPaddingRight());
	}
}

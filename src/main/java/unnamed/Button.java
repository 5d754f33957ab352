package unnamed;

/**
 * A label that can be focused and pressed; a click runs its action. It has an icon for each
 * state: 1 normal, 2 selected, 3 pressed.
 */
public class Button extends Label {
	/**
	 * Used in place of both focus styles while the fire key is held, because getStyle returns it
	 * only then.
	 */
	private final Style pressedStyle = new Style();
	private Picture selectedIcon;
	private Picture pressedIcon;
	private CommandListener action;
	private boolean pressed;

	public Button() {
		this("");
	}

	public Button(String text) {
		this(text, null);
	}

	public Button(String text, Picture icon) {
		super(text);
		if (icon != null) {
			setIcon(icon);
		}
		setFocusable(true);
		getUnselectedStyle().setBackgroundColor(0xdddddd);
		getSelectedStyle().setBackgroundColor(0x336699);
		getSelectedStyle().setForegroundColor(0xffffff);
		pressedStyle.setBackgroundColor(0x223355);
		pressedStyle.setForegroundColor(0xffffff);
		Style[] styles = {getUnselectedStyle(), getSelectedStyle(), pressedStyle};
		for (int i = 0; i < styles.length; i++) {
			styles[i].setTransparency(255);
			styles[i].setPadding(2, 2, 3, 3);
			styles[i].setBorder(Border.line(1, 0x888888));
		}
		// Runs after the styles and icon are set. It lets the skin renderer attach itself, and
		// accept and measurePreferred below go through getRenderer().
		Skin.getInstance().getRenderer().accept(this);
	}

	public final Style getPressedStyle() {
		return pressedStyle;
	}

	public Style getStyle() {
		// While pressed, this style wins over both focus states, so measuring and painting use it.
		return pressed ? pressedStyle : super.getStyle();
	}

	/** Sets the icon of state 2, shown while the button has the focus. */
	public final void setSelectedIcon(Picture picture) {
		selectedIcon = picture;
		invalidate();
	}

	/** Sets the icon of state 3, shown while the button is pressed. */
	public final void setPressedIcon(Picture picture) {
		pressedIcon = picture;
		invalidate();
	}

	/** @return the icon of state 2 */
	public final Picture getSelectedIcon() {
		return selectedIcon;
	}

	public final Picture getPressedIcon() {
		return pressedIcon;
	}

	public final Picture getPicture() {
		// Pressed beats focus. A null state icon falls back to the next state, ending at the
		// normal icon.
		if (pressed && pressedIcon != null) {
			return pressedIcon;
		}
		if (hasFocus() && selectedIcon != null) {
			return selectedIcon;
		}
		return getIcon();
	}

	public final boolean isPressable() {
		return true;
	}

	public final void setAction(CommandListener action) {
		this.action = action;
	}

	void keyEvent(int keyCode, int gameAction, boolean pressedDown) {
		if (isFire(gameAction)) {
			if (pressedDown) {
				pressed = true;
			} else if (pressed) {
				pressed = false;
				toggleOnClick();
			}
			Platform.getInstance().refresh();
		}
	}

	/**
	 * Runs the action with a command carrying the button's text.
	 */
	void toggleOnClick() {
		if (action != null) {
			// The command id is always 0 here.
			action.onCommand(new Command(getText(), 0));
		}
		Platform.getInstance().refresh();
	}

	public void accept(Painter g) {
		getRenderer().paint(g, this);
	}

	protected Dimensions measurePreferred() {
		return getRenderer().getPreferredSize(this);
	}
}

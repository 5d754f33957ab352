package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Base of every item on a form: bounds relative to the parent, a style per state, focus, the
 * preferred size and painting.
 */
public class Component {
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * -1 means no fixed size. setWidth and setHeight store their value here, and from then on it
	 * wins over the measured size.
	 */
	private int fixedWidth = -1;
	private int fixedHeight = -1;
	private final Style unselectedStyle = new Style();
	private final Style selectedStyle = new Style();
	private Dimensions preferred;
	private boolean focusable;
	private boolean focused;
	private boolean focusRequested;
	/**
	 * Final and always true, so isFocusable depends on focusable alone.
	 */
	private final boolean enabled = true;
	private int align;
	private String name;
	Container parent;

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final int getWidth() {
		return width;
	}

	/**
	 * @return the height, or the preferred height while the component has not been laid out
	 */
	public final int getHeight() {
		return height == 0 && fixedHeight < 0 ? getPreferredHeight() : height;
	}

	/**
	 * Sets the width, which the layouts then keep as the preferred width.
	 */
	public final void setWidth(int width) {
		this.width = width;
		fixedWidth = width;
		preferred = null;
	}

	/**
	 * Unlike setWidth, this keeps the cached preferred size.
	 */
	public final void setHeight(int height) {
		this.height = height;
		fixedHeight = height;
	}

	public final void setSize(Dimensions size) {
		setWidth(size.getWidth());
		setHeight(size.getHeight());
	}

	/**
	 * Places the component in its parent without fixing its size.
	 */
	public final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final int getPreferredWidth() {
		return fixedWidth >= 0 ? fixedWidth : getPreferred().getWidth();
	}

	public final int getPreferredHeight() {
		return fixedHeight >= 0 ? fixedHeight : getPreferred().getHeight();
	}

	private Dimensions getPreferred() {
		if (preferred == null) {
			// Measured once and cached until invalidate or setWidth clears it.
			preferred = measurePreferred();
		}
		return preferred;
	}

	/**
	 * @return the size the content needs, with the insets
	 */
	protected Dimensions measurePreferred() {
		// Uses the current state's style, so the cached size reflects the state active when it was
		// measured.
		Style style = getStyle();
		// Inset sides: 0 top, 1 left, 2 bottom, 3 right, as used across the renderer.
		return new Dimensions(style.getInset(false, 1) + style.getInset(false, 3),
				style.getInset(false, 0) + style.getInset(false, 2));
	}

	/**
	 * Drops the measured size so it is measured again, and repaints.
	 */
	public void invalidate() {
		preferred = null;
		// Invalidation climbs to the root; only a parentless component asks the platform to
		// refresh.
		if (parent != null) {
			parent.invalidate();
		} else if (Platform.getInstance() != null) {
			Platform.getInstance().refresh();
		}
	}

	/**
	 * @return the style of the current state
	 */
	public Style getStyle() {
		return focused ? selectedStyle : unselectedStyle;
	}

	public final Style getUnselectedStyle() {
		return unselectedStyle;
	}

	public final Style getSelectedStyle() {
		return selectedStyle;
	}

	public final int getPaddingLeft() {
		return getStyle().getPadding(1);
	}

	public final int getPaddingRight() {
		return getStyle().getPadding(3);
	}

	int getAvailableWidth() {
		return getWidth();
	}

	public boolean isRightToLeft() {
		return false;
	}

	public final boolean isFocusable() {
		return focusable && enabled;
	}

	public final void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public final boolean hasFocus() {
		return focused;
	}

	final void setFocused(boolean focused) {
		this.focused = focused;
		if (focused) {
			Skin.getInstance().getRenderer().activate(this);
		} else {
			Skin.getInstance().getRenderer().deactivate(this);
		}
	}

	final boolean isFocusRequested() {
		return focusRequested;
	}

	/**
	 * Gives the component the focus of its form, now or when the form is shown.
	 */
	public final void requestFocus() {
		focusRequested = true;
		Form form = getForm();
		// Focus moves now only when this component's form is the platform's current screen.
		if (form != null && form == Platform.getInstance().getCurrent()) {
			form.setFocused(this);
		}
	}

	final Form getForm() {
		Component c = this;
		// Walks up the parents and returns null when no Form is above.
		while (c != null && !(c instanceof Form)) {
			c = c.parent;
		}
		return (Form) c;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final int getAlignment() {
		// 0 means unset; any other explicit alignment overrides the style's content alignment.
		return align != 0 ? align : getStyle().getContentAlign();
	}

	public final void setAlign(int align) {
		this.align = align;
	}

	public final void setName(String name) {
		this.name = name;
	}

	protected String describe() {
		return "name = " + name + ", x = " + x + ", y = " + y + ", width = " + width + ", height = " + height;
	}

	public String toString() {
		return getClass().getName() + "[" + describe() + "]";
	}

	/**
	 * Paints the component; the painter is translated to the parent's origin.
	 */
	public void accept(Painter g) {
		Skin.getInstance().getRenderer().paintBackground(g, this);
	}

	/**
	 * A key of the phone reaches the focused component.
	 */
	void keyEvent(int keyCode, int gameAction, boolean pressed) {
	}

	/**
	 * A press (pointer or fire) went up over the component.
	 */
	void toggleOnClick() {
	}

	static boolean isFire(int gameAction) {
		return gameAction == Canvas.FIRE;
	}

	/**
	 * Moves the ticker of clipped text; returns true when something changed.
	 */
	boolean tick() {
		return false;
	}
}

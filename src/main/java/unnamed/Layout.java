package unnamed;

/**
 * Places the children of a container inside its layout area.
 */
public abstract class Layout {

	/** Sets the bounds of every child of the container. */
	public abstract void resize(Container c);

	/** The size the children need, not counting the container's own insets. */
	public abstract Dimensions measure(Container c);

	/** True when child positions are scaled to the container's size. */
	public boolean isScalable() {
		return false;
	}

	/** The child's preferred width with its left and right margins; 0 for no child. */
	protected static int outerWidth(Component child) {
		if (child == null) {
			return 0;
		}
		Style s = child.getStyle();
		return child.getPreferredWidth() + s.getMargin(1) + s.getMargin(3);
	}

	/** The child's preferred height with its top and bottom margins; 0 for no child. */
	protected static int outerHeight(Component child) {
		if (child == null) {
			return 0;
		}
		Style s = child.getStyle();
		return child.getPreferredHeight() + s.getMargin(0) + s.getMargin(2);
	}

	/** Places the child in the box, inside its margins. */
	protected static void place(Component child, int x, int y, int width, int height) {
		Style s = child.getStyle();
		// Margins are indexed 0 top, 1 left, 2 bottom, 3 right, as in outerWidth and outerHeight.
		// For example, a box 100 wide with left and right margins of 4 gives the child x + 4 and
		// width 92.
		child.setBounds(x + s.getMargin(1), y + s.getMargin(0),
				width - s.getMargin(1) - s.getMargin(3), height - s.getMargin(0) - s.getMargin(2));
	}
}

package unnamed;

/**
 * Scales each child's position from a base size to the container's
 * current size.
 */

public final class ScalingLayout extends Layout {
	
	private int baseWidth, baseHeight;

	/**
	 * Constructor for public usage.
	 * @param baseWidth original container width to base drawing on
	 * @param baseHeight original container height to base drawing on
	 */
	public ScalingLayout(int baseWidth, int baseHeight) {
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
	}

	public final void resize(final Container container) {
		final int children = container.getChildCount();
		final int actualWidth = container.getWidth();
		final int actualHeight = container.getHeight();
		// A container of no size keeps its children and base size for the next resize.
		if (actualWidth == 0 || actualHeight == 0) {
			return;
		}
		for (int i = 0; i < children; i++) {
			final Component child = container.getChild(i);
			// Only positions scale: base width 240 and actual width 480 move x 30 to 60. Sizes
			// stay as they are.
			child.setX(child.getX() * actualWidth / baseWidth);
			child.setY(child.getY() * actualHeight / baseHeight);
			child.setWidth(child.getWidth());
			child.setHeight(child.getHeight());
		}
		// The current size becomes the base, so every resize is relative to the previous one.
		// Rounding builds up: x 7 from 240 to 320 gives 9, and back to 240 gives 6.
		baseWidth = actualWidth;
		baseHeight = actualHeight;
	}

	public final Dimensions measure(final Container container) {
		final Dimensions dimension = new Dimensions();
		final int children = container.getChildCount();
		for (int i = 0; i < children; i++) {
			final Component child = container.getChild(i);
			// Reports the furthest right and bottom edges of the children.
			dimension.setWidth(Math.max(dimension.getWidth(), child.getX() + child.getWidth()));
			dimension.setHeight(Math.max(dimension.getHeight(), child.getY() + child.getHeight()));
		}
		return dimension;
	}

	public final boolean isScalable() {
		return true;
	}

}

package unnamed;

/**
 * "North"/"South" span the layout width at the top/bottom, "West"/"East"
 * sit between them at their preferred width and "Center" fills the rest.
 * Children with another constraint are not placed.
 */
public class BorderLayout extends Layout {

	public void resize(Container c) {
		int left = c.getLayoutX();
		int top = c.getLayoutY();
		int right = left + c.getLayoutWidth();
		int bottom = top + c.getLayoutHeight();
		Component north = find(c, "North");
		Component south = find(c, "South");
		Component west = find(c, "West");
		Component east = find(c, "East");
		Component center = find(c, "Center");
		// The order matters. North and South take the full width first, so West, East and Center
		// get only the height left between them.
		if (north != null) {
			int h = outerHeight(north);
			place(north, left, top, right - left, h);
			top += h;
		}
		if (south != null) {
			int h = outerHeight(south);
			bottom -= h;
			place(south, left, bottom, right - left, h);
		}
		if (west != null) {
			int w = outerWidth(west);
			place(west, left, top, w, bottom - top);
			left += w;
		}
		if (east != null) {
			int w = outerWidth(east);
			right -= w;
			place(east, right, top, w, bottom - top);
		}
		if (center != null) {
			place(center, left, top, right - left, bottom - top);
		}
	}

	public Dimensions measure(Container c) {
		Component north = find(c, "North");
		Component south = find(c, "South");
		Component west = find(c, "West");
		Component east = find(c, "East");
		Component center = find(c, "Center");
		// The width is the widest of North, South and the middle row of West + Center + East.
		int w = Math.max(Math.max(outerWidth(north), outerWidth(south)), outerWidth(west) + outerWidth(center) + outerWidth(east));
		int h = outerHeight(north) + Math.max(Math.max(outerHeight(west), outerHeight(center)), outerHeight(east)) + outerHeight(south);
		return new Dimensions(w, h);
	}

	/** The last child added with the given constraint, or null. */
	private static Component find(Container c, String constraint) {
		Component found = null;
		int n = c.getChildCount();
		for (int i = 0; i < n; i++) {
			Component child = c.getChild(i);
			// equals(null) is false, so children without a constraint never match.
			if (constraint.equals(c.getConstraint(child))) {
				found = child;
			}
		}
		return found;
	}
}

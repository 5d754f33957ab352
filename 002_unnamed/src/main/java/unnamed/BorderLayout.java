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
		if (north != null) {
			Style s = north.getStyle();
			int h = north.getPreferredHeight();
			north.setBounds(left + s.getMargin(1), top + s.getMargin(0), right - left - s.getMargin(1) - s.getMargin(3), h);
			top += s.getMargin(0) + h + s.getMargin(2);
		}
		if (south != null) {
			Style s = south.getStyle();
			int h = south.getPreferredHeight();
			bottom -= s.getMargin(0) + h + s.getMargin(2);
			south.setBounds(left + s.getMargin(1), bottom + s.getMargin(0), right - left - s.getMargin(1) - s.getMargin(3), h);
		}
		if (west != null) {
			Style s = west.getStyle();
			int w = west.getPreferredWidth();
			west.setBounds(left + s.getMargin(1), top + s.getMargin(0), w, bottom - top - s.getMargin(0) - s.getMargin(2));
			left += s.getMargin(1) + w + s.getMargin(3);
		}
		if (east != null) {
			Style s = east.getStyle();
			int w = east.getPreferredWidth();
			right -= s.getMargin(1) + w + s.getMargin(3);
			east.setBounds(right + s.getMargin(1), top + s.getMargin(0), w, bottom - top - s.getMargin(0) - s.getMargin(2));
		}
		if (center != null) {
			Style s = center.getStyle();
			center.setBounds(left + s.getMargin(1), top + s.getMargin(0),
					right - left - s.getMargin(1) - s.getMargin(3), bottom - top - s.getMargin(0) - s.getMargin(2));
		}
	}

	public Dimensions measure(Container c) {
		Component north = find(c, "North");
		Component south = find(c, "South");
		Component west = find(c, "West");
		Component east = find(c, "East");
		Component center = find(c, "Center");
		int w = Math.max(Math.max(width(north), width(south)), width(west) + width(center) + width(east));
		int h = height(north) + Math.max(Math.max(height(west), height(center)), height(east)) + height(south);
		return new Dimensions(w, h);
	}

	/** The last child added with the given constraint, or null. */
	private static Component find(Container c, String constraint) {
		Component found = null;
		int n = c.getChildCount();
		for (int i = 0; i < n; i++) {
			Component child = c.getChild(i);
			if (constraint.equals(c.getConstraint(child))) {
				found = child;
			}
		}
		return found;
	}

	private static int width(Component child) {
		if (child == null) {
			return 0;
		}
		Style s = child.getStyle();
		return child.getPreferredWidth() + s.getMargin(1) + s.getMargin(3);
	}

	private static int height(Component child) {
		if (child == null) {
			return 0;
		}
		Style s = child.getStyle();
		return child.getPreferredHeight() + s.getMargin(0) + s.getMargin(2);
	}
}

package unnamed;

/**
 * Children top to bottom at their preferred height, stretched to the layout width.
 */
public class VerticalLayout extends Layout {

	public void resize(Container c) {
		int y = c.getLayoutY();
		int n = c.getChildCount();
		for (int i = 0; i < n; i++) {
			Component child = c.getChild(i);
			// Each child gets the full layout width, whatever its preferred width.
			int h = outerHeight(child);
			place(child, c.getLayoutX(), y, c.getLayoutWidth(), h);
			y += h;
		}
	}

	public Dimensions measure(Container c) {
		int w = 0;
		int h = 0;
		int n = c.getChildCount();
		for (int i = 0; i < n; i++) {
			Component child = c.getChild(i);
			// The measured size is the widest child by the sum of heights. An empty container
			// measures 0 by 0.
			w = Math.max(w, outerWidth(child));
			h += outerHeight(child);
		}
		return new Dimensions(w, h);
	}
}

/*
 * Lays children out one after another at their preferred size plus margins, advancing x for a row
 * or y for a column; measure reports the matching total size.
 */
package unnamed;

/**
 * Children at their preferred size in a row (axis 1, top aligned)
 * or a column (axis 2, left aligned).
 */
public class LineLayout extends Layout {

	private final int axis;

	public LineLayout(int axis) {
		this.axis = axis;
	}

	public void resize(Container c) {
		int x = c.getLayoutX();
		int y = c.getLayoutY();
		int n = c.getChildCount();
		for (int i = 0; i < n; i++) {
			Component child = c.getChild(i);
			int w = outerWidth(child);
			int h = outerHeight(child);
			place(child, x, y, w, h);
			// Any axis other than 1, not only 2, stacks children vertically.
			if (axis == 1) {
				x += w;
			} else {
				y += h;
			}
		}
	}

	public Dimensions measure(Container c) {
		int w = 0;
		int h = 0;
		int n = c.getChildCount();
		for (int i = 0; i < n; i++) {
			Component child = c.getChild(i);
			// A row sums widths and takes the tallest height; a column does the reverse, so widths
			// 10 and 20 give 30 in a row, 20 in a column.
			if (axis == 1) {
				w += outerWidth(child);
				h = Math.max(h, outerHeight(child));
			} else {
				w = Math.max(w, outerWidth(child));
				h += outerHeight(child);
			}
		}
		return new Dimensions(w, h);
	}
}

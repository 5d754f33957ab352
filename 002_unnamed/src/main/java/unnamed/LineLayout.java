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
			Style s = child.getStyle();
			int w = child.getPreferredWidth();
			int h = child.getPreferredHeight();
			child.setBounds(x + s.getMargin(1), y + s.getMargin(0), w, h);
			if (axis == 1) {
				x += s.getMargin(1) + w + s.getMargin(3);
			} else {
				y += s.getMargin(0) + h + s.getMargin(2);
			}
		}
	}

	public Dimensions measure(Container c) {
		int w = 0;
		int h = 0;
		int n = c.getChildCount();
		for (int i = 0; i < n; i++) {
			Component child = c.getChild(i);
			Style s = child.getStyle();
			int cw = child.getPreferredWidth() + s.getMargin(1) + s.getMargin(3);
			int ch = child.getPreferredHeight() + s.getMargin(0) + s.getMargin(2);
			if (axis == 1) {
				w += cw;
				h = Math.max(h, ch);
			} else {
				w = Math.max(w, cw);
				h += ch;
			}
		}
		return new Dimensions(w, h);
	}
}

package unnamed;

/**
 * Equal cells filling the layout area, filled row by row; more rows are
 * added when there are more children than cells.
 */
public class GridLayout extends Layout {

	private final int rows;
	private final int cols;

	public GridLayout(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
	}

	private int rowCount(int children) {
		return Math.max(rows, (children + cols - 1) / cols);
	}

	public void resize(Container c) {
		int n = c.getChildCount();
		if (n == 0) {
			return;
		}
		int cellW = c.getLayoutWidth() / cols;
		int cellH = c.getLayoutHeight() / rowCount(n);
		for (int i = 0; i < n; i++) {
			Component child = c.getChild(i);
			Style s = child.getStyle();
			child.setBounds(c.getLayoutX() + (i % cols) * cellW + s.getMargin(1),
					c.getLayoutY() + (i / cols) * cellH + s.getMargin(0),
					cellW - s.getMargin(1) - s.getMargin(3),
					cellH - s.getMargin(0) - s.getMargin(2));
		}
	}

	public Dimensions measure(Container c) {
		int w = 0;
		int h = 0;
		int n = c.getChildCount();
		for (int i = 0; i < n; i++) {
			Component child = c.getChild(i);
			Style s = child.getStyle();
			w = Math.max(w, child.getPreferredWidth() + s.getMargin(1) + s.getMargin(3));
			h = Math.max(h, child.getPreferredHeight() + s.getMargin(0) + s.getMargin(2));
		}
		return new Dimensions(cols * w, rowCount(n) * h);
	}
}

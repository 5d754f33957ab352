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
		// Never fewer than the configured rows; 7 children in 3 columns need (7+2)/3 = 3 rows.
		return Math.max(rows, (children + cols - 1) / cols);
	}

	public void resize(Container c) {
		int n = c.getChildCount();
		if (n == 0) {
			return;
		}
		// Integer division leaves any remainder pixels unused at the right and bottom.
		int cellW = c.getLayoutWidth() / cols;
		int cellH = c.getLayoutHeight() / rowCount(n);
		for (int i = 0; i < n; i++) {
			place(c.getChild(i), c.getLayoutX() + (i % cols) * cellW, c.getLayoutY() + (i / cols) * cellH, cellW, cellH);
		}
	}

	public Dimensions measure(Container c) {
		int w = 0;
		int h = 0;
		int n = c.getChildCount();
		for (int i = 0; i < n; i++) {
			w = Math.max(w, outerWidth(c.getChild(i)));
			h = Math.max(h, outerHeight(c.getChild(i)));
		}
		return new Dimensions(cols * w, rowCount(n) * h);
	}
}

package unnamed;

/**
 * Children top to bottom at their preferred height, stretched to the layout width.
 */
public class VerticalLayout extends Layout {

	public void resize(Container c) {
		int x = c.getLayoutX();
		int y = c.getLayoutY();
		int w = c.getLayoutWidth();
		int n = c.getChildCount();
		for (int i = 0; i < n; i++) {
			Component child = c.getChild(i);
			Style s = child.getStyle();
			int h = child.getPreferredHeight();
			child.setBounds(x + s.getMargin(1), y + s.getMargin(0), w - s.getMargin(1) - s.getMargin(3), h);
			y += s.getMargin(0) + h + s.getMargin(2);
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
			h += child.getPreferredHeight() + s.getMargin(0) + s.getMargin(2);
		}
		return new Dimensions(w, h);
	}
}

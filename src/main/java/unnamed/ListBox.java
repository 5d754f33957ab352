/*
 * Paints a SelectableList as rows stacked inside its insets, reusing one Label as the stamp for
 * every item. For each item, accept asks the cell renderer, which is this list itself, for a
 * configured component, sizes it to the inner width and its preferred height, paints it, then
 * moves down by that height plus rowSpacing. The selected row uses the label's selected style set
 * in the constructor.
 */
package unnamed;

/**
 * A list of items, one of them selected. Each item is painted
 * by a label unless another cell renderer is set.
 */
public class ListBox extends Component implements CellRenderer {
	private final SelectableList model;
	private final Label cell = new Label();
	/**
	 * Always this list, so every row is painted by the shared cell label.
	 */
	private final CellRenderer cellRenderer = this;
	private int rowSpacing = 1;

	public ListBox(SelectableList model) {
		this.model = model;
		setFocusable(true);
		cell.getSelectedStyle().setTransparency(255);
		cell.getSelectedStyle().setBackgroundColor(0x336699);
		cell.getSelectedStyle().setForegroundColor(0xffffff);
	}

	public final SelectableList getModel() {
		return model;
	}

	public final CellRenderer getCellRenderer() {
		return cellRenderer;
	}

	public final int getRowSpacing() {
		return rowSpacing;
	}

	/**
	 * @return the selected item's text
	 */
	public final String getText() {
		// A null item yields null text rather than an exception.
		Object item = model.itemAt(model.getSelectedIndex());
		return item == null ? null : item.toString();
	}

	/**
	 * Returns the same label on every call, so its text and focus hold only until the next call.
	 */
	public final Component getRendererComponent(Object value, int index, boolean selected) {
		cell.setText(value == null ? "" : value.toString());
		cell.setFocused(selected);
		return cell;
	}

	public void accept(Painter g) {
		super.accept(g);
		int y = getY() + getStyle().getInset(false, 0);
		for (int i = 0; i < model.size(); i++) {
			Component c = cellRenderer.getRendererComponent(model.itemAt(i), i, i == model.getSelectedIndex());
			c.setBounds(getX() + getStyle().getInset(false, 1), y, getWidth() - getStyle().getInset(false, 1)
					- getStyle().getInset(false, 3), c.getPreferredHeight());
			c.accept(g);
			y += c.getHeight() + rowSpacing;
		}
	}

	protected Dimensions measurePreferred() {
		return Skin.getInstance().getRenderer().getListPreferredSize(this);
	}
}

package unnamed;

/**
 * Gives the component that paints one item of a list box.
 */
public interface CellRenderer {
	/**
	 * index is the row. selected asks for the look of the focused row, which may measure larger.
	 */
	Component getRendererComponent(Object value, int index, boolean selected);
}

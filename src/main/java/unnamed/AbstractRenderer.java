package unnamed;

/**
 * Paints and measures the components; the backgrounds and borders are painted here.
 */
public abstract class AbstractRenderer {
	public abstract void accept(Component component);

	public abstract void activate(Component component);

	public abstract void deactivate(Component component);

	public abstract void paint(Painter painter, Label label);

	public abstract void paintIcon(Painter painter, Label label);

	public abstract void paintButton(Painter painter, Label label);

	public abstract Dimensions getPreferredSize(Label label);

	public abstract Dimensions getPreferredSizeWithPadding(Label label);

	public abstract Dimensions getButtonPreferredSize(Label label);

	public abstract void paintTextField(Painter painter, TextField field);

	public abstract void paintCaret(Painter painter, TextField field);

	public abstract Dimensions getTextPreferredSize(TextField field);

	public abstract Dimensions getListPreferredSize(ListBox list);

	/**
	 * Paints the component's background with TileLayerRenderer and its border, then sets the
	 * painter's font and colour to the style's for the content.
	 */
	public final void paintBackground(Painter painter, Component component) {
		// The tile layer covers the full bounds first and the border is drawn over it, so the
		// background never hides the border.
		new TileLayerRenderer(component).render(painter,
				new TileRequest(component.getX(), component.getY(), component.getWidth(), component.getHeight()));
		Border border = component.getStyle().getBorder();
		if (border != null) {
			border.paint(painter, component.getStyle().getBackground(), component.getX(), component.getY(),
					component.getWidth(), component.getHeight());
		}
		// Font and colour are set last, so content painted after this call uses the style's
		// values.
		painter.setFont(component.getStyle().getFont());
		painter.setColor(component.getStyle().getForeground());
	}

	/**
	 * @return the form that gets the input
	 */
	protected final Form getHost() {
		// Returns the form currently on screen, whichever form the component belongs to.
		return Platform.getInstance().getCurrent();
	}
}

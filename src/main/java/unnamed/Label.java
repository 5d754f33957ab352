package unnamed;

/**
 * Text and an icon. The text position (0 above, 1 left of, 2 below, 3 right of the icon), the
 * alignment of the content and the gap between icon and text are set per label; a focused label
 * whose text does not fit scrolls it as a ticker.
 */
public class Label extends Component {
	private String text = "";
	private Picture icon;
	private int textPosition = 3;
	private int textAlignment;
	/**
	 * -1 means unset. getGap() then uses the style's gap, and if that is negative too, 2.
	 */
	private int gap = -1;
	private int textOffset;
	private boolean active;
	private AbstractRenderer renderer;

	public Label() {
	}

	public Label(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
		invalidate();
	}

	public final Picture getIcon() {
		return icon;
	}

	public final void setIcon(Picture icon) {
		this.icon = icon;
		invalidate();
	}

	/**
	 * @return the icon of the current state
	 */
	public Picture getPicture() {
		return icon;
	}

	public Picture getSelectedIcon() {
		return null;
	}

	public Picture getPressedIcon() {
		return null;
	}

	public final int getTextPosition() {
		return textPosition;
	}

	public final void setTextPosition(int textPosition) {
		this.textPosition = textPosition;
		invalidate();
	}

	public final int getTextAlignment() {
		return textAlignment;
	}

	public final void setTextAlign(int textAlignment) {
		// Unlike the other setters this does not call invalidate(), so no relayout is requested.
		this.textAlignment = textAlignment;
	}

	public final int getGap() {
		if (gap >= 0) {
			return gap;
		}
		// Own gap 4 returns 4. Own gap -1 with style gap 6 returns 6, and with style gap -1
		// returns 2.
		return getStyle().getGap() >= 0 ? getStyle().getGap() : 2;
	}

	public final void setGap(int gap) {
		this.gap = gap;
		invalidate();
	}

	public boolean isChecked() {
		return false;
	}

	public boolean isPressable() {
		return false;
	}

	public final int getTextOffset() {
		return textOffset;
	}

	public final void setTextOffset(int textOffset) {
		this.textOffset = textOffset;
	}

	/**
	 * @return true while the text is scrolled as a ticker
	 */
	public final boolean isClipped() {
		// True only while active and the text is wider than the label minus the style's insets 1
		// and 3. Label width 100 with insets 5 and 5 leaves 90 pixels.
		return active && getStyle().getFont().stringWidth(text) > getWidth() - getStyle().getInset(false, 1) - getStyle().getInset(false, 3);
	}

	public final boolean isTruncated() {
		return true;
	}

	/**
	 * Starts or stops the ticker while the label has the focus of the host form.
	 */
	public final void setActive(Form host, boolean active) {
		this.active = active;
	}

	public final void reset() {
		active = false;
		textOffset = 0;
	}

	public final void setRenderer(AbstractRenderer renderer) {
		this.renderer = renderer;
	}

	final AbstractRenderer getRenderer() {
		// Looked up on every call, so a label without its own renderer follows any change of the
		// skin's renderer.
		return renderer != null ? renderer : Skin.getInstance().getRenderer();
	}

	public void accept(Painter g) {
		getRenderer().paintButton(g, this);
	}

	protected Dimensions measurePreferred() {
		return getRenderer().getButtonPreferredSize(this);
	}

	boolean tick() {
		if (isClipped()) {
			// Moves the text 2 pixels left per tick. Nothing here wraps the offset; reset() sets
			// it back to 0.
			textOffset -= 2;
			return true;
		}
		return false;
	}
}

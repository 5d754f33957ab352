package unnamed;

/**
 * The look of a component in one state: colours, background transparency, font, padding and
 * margin (sides 0 top, 1 left, 2 bottom, 3 right), border and background fill.
 */
public final class Style {
	private int background = 0xffffff;
	private int foreground = 0;
	private byte transparency;
	private Image font;
	private final int[] padding = new int[4];
	private final int[] margin = new int[4];
	private Border border;
	private byte fillMode;
	private int gradientStart;
	private int gradientEnd;
	private float gradientX = 0.5f;
	private float gradientY = 0.5f;
	private float gradientSize = 1f;
	private Picture picture;
	/**
	 * -91 is the value the renderer treats as centred in mode 5.
	 */
	private byte imageAlign = -91;
	private int contentAlign;
	private int gap = -1;

	public final int getBackground() {
		return background;
	}

	public final void setBackgroundColor(int color) {
		background = color;
	}

	public final int getForeground() {
		return foreground;
	}

	public final void setForegroundColor(int color) {
		foreground = color;
	}

	/**
	 * @return the background alpha, 0 transparent to 255 (-1) opaque
	 */
	public final byte getTransparency() {
		return transparency;
	}

	public final void setTransparency(int alpha) {
		// Only the low 8 bits are kept, so 255 is stored and returned as -1.
		transparency = (byte) alpha;
	}

	public final Image getFont() {
		return font != null ? font : Image.getDefault();
	}

	public final void setFont(Image font) {
		this.font = font;
	}

	public final int getPadding(int side) {
		return padding[side];
	}

	public final void setPadding(int side, int value) {
		padding[side] = value;
	}

	/**
	 * The arguments run top, bottom, left, right, but they are stored by side index: 0 top, 1
	 * left, 2 bottom, 3 right.
	 */
	public final void setPadding(int top, int bottom, int left, int right) {
		padding[0] = top;
		padding[2] = bottom;
		padding[1] = left;
		padding[3] = right;
	}

	public final int getMargin(int side) {
		return margin[side];
	}

	public final void setMargin(int side, int value) {
		margin[side] = value;
	}

	public final void setMargin(int top, int bottom, int left, int right) {
		margin[0] = top;
		margin[2] = bottom;
		margin[1] = left;
		margin[3] = right;
	}

	public final Border getBorder() {
		return border;
	}

	public final void setBorder(Border border) {
		this.border = border;
	}

	public final int getBorderWidth(boolean rightToLeft, int side) {
		// The same thickness is returned for every side and either direction.
		return border != null ? border.getThickness() : 0;
	}

	/**
	 * @return the space between the edge and the content on that side: padding and border
	 */
	public final int getInset(boolean rightToLeft, int side) {
		// Right to left swaps only the left and right sides, since 4 - 1 = 3 and 4 - 3 = 1.
		if (rightToLeft && (side == 1 || side == 3)) {
			side = 4 - side;
		}
		return padding[side] + getBorderWidth(rightToLeft, side);
	}

	/**
	 * @return the background fill: 1-5 picture modes, 6-8 gradients, else plain colour
	 */
	public final byte getFillMode() {
		return fillMode;
	}

	public final void setFillMode(byte mode) {
		fillMode = mode;
	}

	public final int getGradientStart() {
		return gradientStart;
	}

	public final void setGradientStart(int color) {
		gradientStart = color;
	}

	public final int getGradientEnd() {
		return gradientEnd;
	}

	public final void setGradientEnd(int color) {
		gradientEnd = color;
	}

	/** @return the radial gradient's centre x, relative to the width */
	public final float getGradientX() {
		return gradientX;
	}

	/** @return the radial gradient's centre y, relative to the height */
	public final float getGradientY() {
		return gradientY;
	}

	/** @return the radial gradient's size, relative to the larger side */
	public final float getGradientSize() {
		return gradientSize;
	}

	public final Picture getPicture() {
		return picture;
	}

	/**
	 * Replaces the background picture; unless keepMode, a style with no fill mode yet gets the
	 * scaled mode.
	 */
	public final void setPicture(Picture picture, boolean keepMode) {
		this.picture = picture;
		// A picture mode (1 to 5) already set is kept. Plain colour or a gradient mode is replaced
		// by mode 1. The renderer passes true when it stores a resized slice.
		if (!keepMode && (fillMode == 0 || fillMode > 5)) {
			fillMode = 1;
		}
	}

	/**
	 * Sets the background picture that has arrived.
	 */
	public final void setPicture(Picture picture) {
		setPicture(picture, false);
	}

	/**
	 * @return the alignment of the background picture in mode 5
	 */
	public final int getImageAlign() {
		return imageAlign;
	}

	/**
	 * Aligns the background picture, which puts it in mode 5.
	 */
	public final void setImageAlign(byte align) {
		imageAlign = align;
		// This forces mode 5 whatever mode was set before.
		fillMode = 5;
	}

	/**
	 * Sets the alignment of the content and the gap between icon and text for labels using this
	 * style.
	 */
	public final void setAlignment(int align, int gap) {
		contentAlign = align;
		this.gap = gap;
	}

	final int getContentAlign() {
		return contentAlign;
	}

	final int getGap() {
		return gap;
	}
}

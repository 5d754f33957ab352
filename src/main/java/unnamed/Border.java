package unnamed;

/**
 * A border drawn around a component: empty, a line, or a rounded rectangle, outlined or filled
 * with the background.
 */
public final class Border {
	private final int type;
	private final int thickness;
	private final int color;
	private final int arcWidth;
	private final int arcHeight;
	private final boolean filled;

	private Border(int type, int thickness, int color, int arcWidth, int arcHeight, boolean filled) {
		this.type = type;
		this.thickness = thickness;
		this.color = color;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
		this.filled = filled;
	}

	public static Border empty() {
		return new Border(0, 0, 0, 0, 0, false);
	}

	public static Border line(int thickness, int color) {
		return new Border(1, thickness, color, 0, 0, false);
	}

	public static Border createRounded(int arcWidth, int arcHeight, int color) {
		return createRounded(arcWidth, arcHeight, color, false);
	}

	public static Border createRounded(int arcWidth, int arcHeight, int color, boolean filled) {
		// A rounded border always has thickness 1.
		return new Border(2, 1, color, arcWidth, arcHeight, filled);
	}

	final int getThickness() {
		return thickness;
	}

	/**
	 * Draws the border; a filled rounded border first fills its shape with the background colour.
	 */
	final void paint(Painter g, int background, int x, int y, int width, int height) {
		// The fill comes before the outline so the outline stays on top. An empty border draws
		// nothing.
		if (type == 2 && filled) {
			g.setColor(background);
			g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
		}
		g.setColor(color);
		if (type == 1) {
			for (int i = 0; i < thickness; i++) {
				// Each ring is inset by one pixel. Thickness 2 on a 10x10 area draws at 0,0 9x9
				// and at 1,1 7x7.
				g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
			}
		} else if (type == 2) {
			g.drawRoundRect(x, y, width - 1, height - 1);
		}
	}
}

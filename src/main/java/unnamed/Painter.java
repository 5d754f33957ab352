package unnamed;

public class Painter {
	/**
	 * Starts with the null image, so setFont and drawString never see a null font.
	 */
	private Image font = Image.getNullImage();
	private Object target;
	
	private ImageSupport graphics;
	
	private int offsetX;

	private int offsetY;
    
    private int color;

	/**
	 * @param target
	 */
	Painter(final Object target) {
		this.target = target;
		this.graphics = Platform.getInstance().getDriver();
	}
    
    /**
     * @param handle
     */
	final void setTarget(final Object handle) {
		this.target = handle;
	}
    
	final Object getTarget() {
		return this.target;
	}
		
	/**
	 * translate the rect
	 * @param dx
	 * @param dy
	 */
	public final void translate(final int dx, final int dy) {
		this.offsetX += dx;
		this.offsetY += dy;
	}
	
	/**
	 * @return the x translation
	 */
	public final int getOffsetX() {
		return offsetX;
	}

	/**
	 * @return the y translation
	 */
	public final int getOffsetY() {
		return offsetY;
	}

	/**
	 * Get the color of the graphics context
	 */
	public final int getColor() {
		return this.color;
    }
	
	/**
	 * Set the color for the graphics context
	 * 
	 * @param color
	 */
	public final void setColor(final int color) {
		// The alpha byte is dropped, so getColor() returns 0xRRGGBB only.
		this.color = color & 0x00ffffff;
		graphics.setColor(target, this.color);
    }
	
	/**
	 * Set the font context
	 * 
	 * @param font
	 */
	public final void setFont(final Image font) {
		this.font = font;
		// A PixelImage draws its own text, so its handle is not passed to the driver.
		if (!(font instanceof PixelImage)) {
			graphics.setFont(target, font.getHandle());
		}
	}
	
	/**
	 * return the usable width
	 */
	public final int getWidth() {
		// The translation shrinks the usable area, e.g. a width of 240 with offsetX 40 gives 200.
		return graphics.getTargetWidth(target) - offsetX;
    }

	/**
	 * return the usable height
	 */
	public final int getHeight() {
		return graphics.getTargetHeight(target) - offsetY;
    }

	/**
	 * get the clip x origin
	 */
	public final int getClipX() {
        return graphics.getClipX(target);
    }

	/**
	 * get the clip y origin
	 */
	public final int getClipY() {
        return graphics.getClipY(target);
    }
    	
	public final void fillRect(final int posX, final int posY, 
							   final int width, final int height) {
		graphics.fillRect(target, offsetX + posX, offsetY
				+ posY, width, height);
	}

	public final void drawRect(final int posX, final int posY, 
							   final int width, final int height) {
		graphics.drawRect(target, offsetX + posX, offsetY
				+ posY, width, height);
	}

	public final void drawLine(final int posX, final int posY, 
							   final int toX, final int toY) {
		graphics
				.drawLine(target, offsetX + posX, offsetY + posY,
						offsetX + toX, offsetY + toY);
	}

	/**
	 * draws the region at the current translation; posX and posY are not used
	 */
	public final void drawRegion(final int posX, final int posY, 
								 final int width, final int height) {
		// Only the translation gives the position here.
		graphics.drawRegion(target, offsetX, offsetY, width, height);
	}

	public final void drawRoundRect(final int posX, final int posY, 
									final int width, final int height) {
		graphics.drawRoundRect(target,
				offsetX + posX, offsetY + posY, width, height);
	}

	/**
	 * draws the text, with the bitmap font when one is set
	 */
	public final void drawString(final String text, final int posX, final int posY) {
		if (!(font instanceof PixelImage)) {
			// The translation is added here, but the PixelImage path gets the raw position.
			graphics.drawString(target, text, posX + offsetX,
					posY + offsetY);
		} else {
			final char ch[] = text.toCharArray();
			font.drawText(this, ch, 0, ch.length, posX, posY);
		}
	}

	public final void paintTo(final Picture picture, final int posX, final int posY) {
		picture.drawTo(this, target, posX, posY);
	}

	/**
	 * draw the image
	 */
	final void drawImage(final Object image, final int posX, final int posY, final int anchor) {
		// An anchor of 0 uses the driver call without an anchor.
		if (anchor != 0) {
			this.graphics.drawImage(this.target, image, posX + offsetX, posY + offsetY,
					anchor);
		} else {
			this.graphics.drawImage(this.target, image, posX + offsetX, posY + offsetY);
		}
	}

	public final void fillTriangle(final int x1, final int y1, 
								   final int x2, final int y2, 
								   final int x3, final int y3) {
		graphics.fillTriangle(target, offsetX + x1, offsetY + y1, 
				offsetX + x2, offsetY + y2, 
				offsetX + x3, offsetY + y3);
	}

	/**
	 * draw rgb
	 */
	final void drawRGB(final int rgbData[], final int offset, final int x, final int y,
					   final int width, final int height, final boolean processAlpha) {
		graphics.drawRGB(target, rgbData, offset,
				x + offsetX, y + offsetY, width, height, processAlpha);
	}

	/**
	 * @param startColor
	 * @param endColor
	 * @param posX
	 * @param posY
	 * @param width
	 * @param height
	 * @param relativeX
	 * @param relativeY
	 * @param relativeSize
	 */
	public final void fillRadialGradient(
		final int startColor, 
		final int endColor, 
		final int posX,
		final int posY, 
		final int width, 
		final int height, 
		final float relativeX,
		final float relativeY,
		final float relativeSize
		) {
		graphics.fillRadialGradient(target,
				startColor, endColor, posX + offsetX, posY
						+ offsetY, width, height, relativeX, relativeY, relativeSize);
	}

	public final void drawImageRegion(
		final int posX, 
		final int posY,
		final int width, 
		final int height, 
		final int anchor,
		final int index,
		final boolean useClip
		) {
		graphics.drawImageRegion(target,
				posX + offsetX, posY + offsetY, width, height, anchor, index, useClip);
	}

	public final void drawArc(final int posX, final int posY,
							  final int width, final int height, 
							  final int startAngle, final int endAngle) {
		graphics.drawArc(target,
				offsetX + posX, offsetY + posY, width, height, startAngle, endAngle);
	}

	public final void fillArc(
		final int posX, 
		final int posY, 
		final int width, 
		final int height, 
		final int startAngle,
		final int endAngle) {
		
		graphics.fillArc(this.target,
				offsetX + posX, offsetY + posY, width, height,
				startAngle, endAngle);
	}

	/**
	 * draws the region with the given clip mode, then restores the previous one;
	 * nothing is drawn when clip is 0
	 */
	public final void drawRegionWithClip(final int sourceX, final int sourceY,
										 final int width, final int height,
										 final byte clip) {
		int tmpClip;
		if (clip != 0) {
			// The old mode is saved so that this call leaves the clip mode as it found it.
			tmpClip = graphics.getClipMode();
			// The mask turns a negative byte into 0..255, e.g. (byte)-1 becomes 255.
			graphics.setClipMode(clip & 0xff);
			graphics.drawRegion(target, sourceX + offsetX, sourceY
					+ offsetY, width, height);
			graphics.setClipMode(tmpClip);
		}
	}

	/**
	 * @param clip
	 */
	public final void setClipMode(final int clip) {
		graphics.setClipMode(clip);
	}

	/**
	 * raises each color component by value, up to 255
	 * @param value
	 */
	public final void brighten(final int value) {
		// Works on the stored 0xRRGGBB color. For example 0xF0F0F0 brightened by 32 gives
		// 0xFFFFFF, because each channel is capped at 255.
		final int old = this.color;
		int r = (old >> 16) & 0xff;
		int g = (old >> 8) & 0xff;
		int b = (old & 0xff);
		
		r = Math.min(255, r + value);
		g = Math.min(255, g + value);
		b = Math.min(255, b + value);
		
		setColor((r<<16)&0x00ff0000 | (g<<8)&0x0000ff00 | b&0x000000ff);
	}

	/**
	 * lowers each color component by value, down to 0
	 * @param value
	 */
	public final void darken(final int value) {
		final int old = this.color;
		int r = (old >> 16) & 0xff;
		int g = (old >> 8) & 0xff;
		int b = (old & 0xff);
		
		// Each channel stops at 0. For example 0x101010 darkened by 32 gives 0x000000.
		r = Math.max(0, r - value);
		g = Math.max(0, g - value);
		b = Math.max(0, b - value);
		
		setColor((r<<16)&0x00ff0000 | (g<<8)&0x0000ff00 | b&0x000000ff);
	}

	/**
	 * Fills the area with a linear gradient from startColor to endColor, left to right when
	 * horizontal, else top to bottom.
	 */
	public final void fillLinearGradient(final int startColor, final int endColor, final int x, final int y,
								 final int width, final int height, final boolean horizontal) {
		final int steps = horizontal ? width : height;
		for (int i = 0; i < steps; i++) {
			setColor(blend(startColor, endColor, i, steps));
			if (horizontal) {
				fillRect(x + i, y, 1, height);
			} else {
				fillRect(x, y + i, width, 1);
			}
		}
	}

	/**
	 * @return the colour that lies part/whole of the way from colour a to colour b
	 */
	static int blend(final int a, final int b, final int part, final int whole) {
		int result = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			final int ca = (a >> shift) & 0xff;
			final int cb = (b >> shift) & 0xff;
			result |= (ca + (cb - ca) * part / Math.max(1, whole)) << shift;
		}
		return result;
	}

	/**
	 * Fills the rectangle in the current colour with the alpha (0 clear, 255 opaque).
	 */
	public final void fillAlphaRect(final int x, final int y, final int width, final int height, final byte alpha) {
		final int a = alpha & 0xff;
		if (a == 0xff) {
			fillRect(x, y, width, height);
		} else if (a > 0 && width > 0) {
			final int[] row = new int[width];
			for (int i = 0; i < width; i++) {
				row[i] = (a << 24) | color;
			}
			for (int j = 0; j < height; j++) {
				drawRGB(row, 0, x, y + j, width, 1, true);
			}
		}
	}

	public final void fillRoundRect(final int posX, final int posY, final int width, final int height,
									final int arcWidth, final int arcHeight) {
		graphics.fillRoundRect(target, offsetX + posX, offsetY + posY, width, height, arcWidth, arcHeight);
	}
}

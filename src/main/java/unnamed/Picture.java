package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A bitmap: its handle is a native image of the platform's implementation (an lcdui Image, or a
 * FrameSequence for an animated GIF).
 */
public class Picture {
	private final Object handle;

	Picture(Object handle) {
		this.handle = handle;
	}

	/**
	 * Needs Platform.init to have run first; until then Platform.getInstance() returns null.
	 */
	private static ImageSupport driver() {
		return Platform.getInstance().getDriver();
	}

	public static Picture decodeBytes(byte[] data, int offset, int length) {
		return new Picture(driver().decodeBytes(data, offset, length));
	}

	/**
	 * @return the native image
	 */
	public final Object getImage() {
		return handle;
	}

	public int getWidth() {
		return driver().getPictureWidth(handle);
	}

	public int getHeight() {
		return driver().getPictureHeight(handle);
	}

	/**
	 * Draws the picture, the current frame of an animation, at x, y of the painter's target; an
	 * animation moves to its next frame when its time has come and asks for the next paint.
	 */
	protected void drawTo(Painter g, Object target, int x, int y) {
		if (driver().isAnimated(handle)) {
			driver().isAnimating(handle);
			// Marks the display animated, so the UI thread waits 100 ms instead of 500 ms before
			// the next paint.
			Platform.getInstance().setAnimated();
		}
		g.drawImage(handle, x, y, 0);
	}

	/**
	 * @return the ARGB pixels, row by row
	 */
	public final int[] getRgb() {
		if (handle instanceof FrameSequence) {
			return ((FrameSequence) handle).currentFrame().getRgb();
		}
		javax.microedition.lcdui.Image image = (javax.microedition.lcdui.Image) handle;
		// A new array is filled on each call, so callers may overwrite it; PixelImage relies on
		// this.
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	void fillPixels(int[] buffer, int lineLength, int srcX, int srcY, int srcWidth, int srcHeight) {
		((javax.microedition.lcdui.Image) handle).getRGB(buffer, 0, lineLength, srcX, srcY, srcWidth, srcHeight);
	}

	/**
	 * @return the frame shown now: the picture itself unless it is animated
	 */
	public Picture getFrame(int index) {
		// The index is not read: an animation gives its current frame, anything else gives itself.
		return handle instanceof FrameSequence ? ((FrameSequence) handle).currentFrame() : this;
	}

	/**
	 * @return the part of the picture, mirrored when flipped
	 */
	public Picture getSubImage(int x, int y, int width, int height, boolean flipped) {
		// Cuts from the current frame, which must be an lcdui Image; flipping mirrors the cut part
		// horizontally.
		return new Picture(javax.microedition.lcdui.Image.createImage((javax.microedition.lcdui.Image) getFrame(0).handle,
				x, y, width, height, flipped ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : 0));
	}

	/**
	 * @return the picture scaled to the width, keeping its proportions
	 */
	public Picture scaleToWidth(int width) {
		// Multiplying before dividing keeps precision: 200x100 to width 50 gives height 50 * 100 /
		// 200 = 25. The minimum of 1 keeps very wide pictures from getting height 0.
		return scale(width, Math.max(1, getHeight() * width / getWidth()));
	}

	/**
	 * @return the picture scaled to the height, keeping its proportions
	 */
	public Picture scaleToHeight(int height) {
		return scale(Math.max(1, getWidth() * height / getHeight()), height);
	}

	/**
	 * @return the picture scaled to the size
	 */
	public Picture scale(int width, int height) {
		int sourceWidth = getWidth();
		int sourceHeight = getHeight();
		int[] source = getRgb();
		int[] scaled = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Nearest-neighbour sampling. Dividing before multiplying by sourceWidth snaps to the
			// start of a whole source row: 100 rows into 40 makes row 3 read source row 3 * 100 /
			// 40 = 7.
			int row = y * sourceHeight / height * sourceWidth;
			for (int x = 0; x < width; x++) {
				scaled[y * width + x] = source[row + x * sourceWidth / width];
			}
		}
		// True keeps the alpha channel of the sampled pixels.
		return new Picture(javax.microedition.lcdui.Image.createRGBImage(scaled, width, height, true));
	}

	/**
	 * Sets the pixel of a mutable picture to its painter's colour.
	 */
	public void setPixel(int x, int y) {
		((javax.microedition.lcdui.Image) handle).getGraphics().fillRect(x, y, 1, 1);
	}

	public boolean isDynamic() {
		// A FrameSequence is never dynamic, so getOwner gives it no painter.
		return handle instanceof javax.microedition.lcdui.Image && ((javax.microedition.lcdui.Image) handle).isMutable();
	}

	public boolean isReady() {
		return handle != null;
	}

	/**
	 * @return a painter drawing into the picture when it is mutable, else null
	 */
	public Painter getOwner() {
		if (!isDynamic()) {
			return null;
		}
		Graphics g = ((javax.microedition.lcdui.Image) handle).getGraphics();
		return new Painter(g);
	}
}

package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * The native implementation over lcdui: the canvas and its events, drawing on a Graphics target,
 * system fonts, images and the native text box.
 */
public class ImageSupport {
	/**
	 * Set on every show() call. textBox() uses it, so show() must run first.
	 */
	static Display display;
	static final Command okCommand = new Command("OK", Command.OK, 1);
	private static final Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);
	private static final Object lock = new Object();

	TextBox textBox;
	Component textTarget;
	private GameCanvasView canvas;
	private int clipMode;

	static Object getLock() {
		return lock;
	}

	static Displayable getDisplayable(ImageSupport owner) {
		return owner.canvas;
	}

	/**
	 * Creates the canvas on the first call and makes it current.
	 */
	final void show(MIDlet midlet) {
		display = Display.getDisplay(midlet);
		// Only the first call builds the canvas; later calls just make it current again.
		if (canvas == null) {
			canvas = new GameCanvasView(this);
			canvas.setFullScreenMode(true);
		}
		display.setCurrent(canvas);
	}

	final Graphics getGraphics() {
		return canvas.getGraphics();
	}

	final void flushGraphics() {
		canvas.flushGraphics();
	}

	final int getDisplayWidth() {
		return canvas.getWidth();
	}

	final int getDisplayHeight() {
		return canvas.getHeight();
	}

	final int getGameAction(int keyCode) {
		try {
			return canvas.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			// soft keys and other codes that are no game key
			return 0;
		}
	}

	/**
	 * Shows the native text box for the target and blocks until it is closed; the canvas then
	 * hands the text to Platform.deliverText.
	 */
	final void textBox(Component target, String text, int constraints) {
		textTarget = target;
		// Capacity is at least 256 characters so short text can still grow. Longer text sets the
		// capacity to its own length: 300 characters give 300.
		textBox = new TextBox("", text, Math.max(256, text.length()), constraints);
		textBox.addCommand(okCommand);
		textBox.addCommand(cancelCommand);
		// The canvas handles OK and Cancel.
		textBox.setCommandListener(canvas);
		canvas.setStopped(false);
		display.setCurrent(textBox);
		// run() executes on the calling thread, which is why this call blocks until the box
		// closes.
		canvas.run();
	}

	static void onKeyPressed(ImageSupport owner, int keyCode) {
		Platform.getInstance().keyEvent(keyCode, owner.getGameAction(keyCode), true);
	}

	static void onKeyReleased(ImageSupport owner, int keyCode) {
		Platform.getInstance().keyEvent(keyCode, owner.getGameAction(keyCode), false);
	}

	static void onPointerPressed(ImageSupport owner, int x, int y) {
		Platform.getInstance().pointerEvent(x, y, true);
	}

	static void onPointerReleased(ImageSupport owner, int x, int y) {
		Platform.getInstance().pointerEvent(x, y, false);
	}

	static void onPointerDragged(ImageSupport owner, int x, int y) {
	}

	static void onSizeChanged(ImageSupport owner, int w, int h) {
		Platform.getInstance().revalidate();
	}

	static void onShowNotify(ImageSupport owner) {
		Platform.getInstance().revalidate();
	}

	static void onHideNotify(ImageSupport owner) {
	}

	// Drawing on a Graphics target

	final void setColor(Object g, int color) {
		((Graphics) g).setColor(color);
	}

	final void setFont(Object g, Object font) {
		if (font != null) {
			((Graphics) g).setFont((Font) font);
		}
	}

	/**
	 * Always the canvas size, whatever Graphics is passed.
	 */
	final int getTargetWidth(Object g) {
		return canvas.getWidth();
	}

	final int getTargetHeight(Object g) {
		return canvas.getHeight();
	}

	final int getClipX(Object g) {
		return ((Graphics) g).getClipX();
	}

	final int getClipY(Object g) {
		return ((Graphics) g).getClipY();
	}

	final int getClipMode() {
		return clipMode;
	}

	final void setClipMode(int mode) {
		clipMode = mode;
	}

	final void fillRect(Object g, int x, int y, int w, int h) {
		((Graphics) g).fillRect(x, y, w, h);
	}

	final void drawRect(Object g, int x, int y, int w, int h) {
		((Graphics) g).drawRect(x, y, w, h);
	}

	final void drawLine(Object g, int x1, int y1, int x2, int y2) {
		((Graphics) g).drawLine(x1, y1, x2, y2);
	}

	/**
	 * Limits drawing to the region; clip mode 1 intersects it with the current clip, any other
	 * mode replaces the clip.
	 */
	final void drawRegion(Object g, int x, int y, int w, int h) {
		if (clipMode == 1) {
			((Graphics) g).clipRect(x, y, w, h);
		} else {
			((Graphics) g).setClip(x, y, w, h);
		}
	}

	final void drawRoundRect(Object g, int x, int y, int w, int h) {
		((Graphics) g).drawRoundRect(x, y, w, h, 5, 5);
	}

	final void fillRoundRect(Object g, int x, int y, int w, int h, int arcW, int arcH) {
		((Graphics) g).fillRoundRect(x, y, w, h, arcW, arcH);
	}

	final void drawString(Object g, String text, int x, int y) {
		((Graphics) g).drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	final void drawImage(Object g, Object image, int x, int y) {
		drawPicture(g, image, x, y);
	}

	final void drawImage(Object g, Object image, int x, int y, int anchor) {
		((Graphics) g).drawImage((Image) image, x, y, anchor);
	}

	final void fillTriangle(Object g, int x1, int y1, int x2, int y2, int x3, int y3) {
		((Graphics) g).fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	/**
	 * Draws the pixels from offset on as an image, which blends their alpha also where the
	 * device's drawRGB does not.
	 */
	final void drawRGB(Object g, int[] rgb, int offset, int x, int y, int w, int h, boolean alpha) {
		// With offset 0 the array is used as it is, so it must hold at least w * h values.
		// Otherwise w * h values are copied from offset: w 4, h 3, offset 10 copies rgb[10] to
		// rgb[21].
		if (offset != 0) {
			int[] part = new int[w * h];
			System.arraycopy(rgb, offset, part, 0, part.length);
			rgb = part;
		}
		((Graphics) g).drawImage(Image.createRGBImage(rgb, w, h, alpha), x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Fills the area with a radial gradient: the start colour in the centre, given relative to
	 * the area, fading to the end colour at relativeSize times the larger side.
	 */
	final void fillRadialGradient(Object g, int startColor, int endColor, int x, int y, int w, int h,
			float relativeX, float relativeY, float relativeSize) {
		Graphics gr = (Graphics) g;
		// The background is painted first so the area outside the largest circle keeps the end
		// colour.
		gr.setColor(endColor);
		gr.fillRect(x, y, w, h);
		int cx = x + (int) (w * relativeX);
		int cy = y + (int) (h * relativeY);
		// The product is truncated before halving. w 100, h 60, relativeSize 1 gives radius 50;
		// relativeSize 0.5 gives 25.
		int radius = (int) (Math.max(w, h) * relativeSize) / 2;
		// Saved because clipRect below can only narrow the clip; the clip is restored afterwards.
		int clipX = gr.getClipX(), clipY = gr.getClipY(), clipW = gr.getClipWidth(), clipH = gr.getClipHeight();
		gr.clipRect(x, y, w, h);
		// Circles go from largest to smallest, each drawn over the last, in steps of 2. An odd
		// radius ends at r = 1, an even one at r = 2. A radius of 0 or less draws no circle,
		// leaving only the end colour.
		for (int r = radius; r > 0; r -= 2) {
			gr.setColor(Painter.blend(startColor, endColor, r, radius));
			gr.fillArc(cx - r, cy - r, r * 2, r * 2, 0, 360);
		}
		gr.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Fills the region in the current colour, and limits later drawing to it when useClip is set.
	 */
	final void drawImageRegion(Object g, int x, int y, int w, int h, int anchor, int index, boolean useClip) {
		Graphics gr = (Graphics) g;
		if (useClip) {
			gr.clipRect(x, y, w, h);
		}
		gr.fillRect(x, y, w, h);
	}

	final void drawArc(Object g, int x, int y, int w, int h, int start, int end) {
		((Graphics) g).drawArc(x, y, w, h, start, end);
	}

	final void fillArc(Object g, int x, int y, int w, int h, int start, int end) {
		((Graphics) g).fillArc(x, y, w, h, start, end);
	}

	// System fonts: the handle of an unnamed.Image is an lcdui Font

	final Object createFont(int face, int style, int size) {
		return Font.getFont(face, style, size);
	}

	final int getStringWidth(Object font, String text) {
		return ((Font) font).stringWidth(text);
	}

	final int getCharWidth(Object font, char ch) {
		return ((Font) font).charWidth(ch);
	}

	final int getCharsWidth(Object font, char[] chars, int offset, int length) {
		return ((Font) font).charsWidth(chars, offset, length);
	}

	final int getFontHeight(Object font) {
		return ((Font) font).getHeight();
	}

	final int getFontWidth(Object font) {
		// The width of 'W' stands for the font width.
		return ((Font) font).charWidth('W');
	}

	final int getFrameCount(Object font) {
		// A font always counts as one frame.
		return 1;
	}

	final int getFrameIndex(Object font) {
		return 0;
	}

	// Pictures: the handle of a Picture is an lcdui Image, or a FrameSequence in ImageHandler

	public void drawRgb(Object g, int[] rgbData, int offset, int scanlength, int x, int y, int width) {
		((Graphics) g).drawRGB(rgbData, offset, scanlength, x, y, width, (rgbData.length - offset) / scanlength, true);
	}

	public Object loadImage(String imageName) throws IOException {
		return Image.createImage(imageName);
	}

	public Object decodeStream(InputStream is) throws IOException {
		return Image.createImage(is);
	}

	public Object decodeBytes(byte[] data, int offset, int length) {
		return Image.createImage(data, offset, length);
	}

	public int getPictureWidth(Object image) {
		return ((Image) image).getWidth();
	}

	public int getPictureHeight(Object image) {
		return ((Image) image).getHeight();
	}

	public void drawPicture(Object g, Object image, int x, int y) {
		((Graphics) g).drawImage((Image) image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public boolean isAnimated(Object image) {
		return false;
	}

	public boolean isAnimating(Object image) {
		return false;
	}
}

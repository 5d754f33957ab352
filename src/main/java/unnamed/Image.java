package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class Image {
	private Object handle;
	/**
	 * Shared image with a null handle, returned by getNullImage().
	 */
	private static Image NULL_IMAGE = new Image(null);
	/**
	 * Images registered by name with register(), looked up with findByName().
	 */
	private static Hashtable imageCache = new Hashtable();
	
    private static boolean supported = true;

	private static Image defaultImage;

	Image() {
	}
    
    private Image(Object handle) {
		this.handle = handle;
    }

	/**
	 * The handle comes from the driver of the engine at construction time.
	 */
	private Image(int width, int height, int type) {
		this.handle = Platform.getInstance().getDriver().createFont(width, height, type);
    }

	/**
	 * @param alpha
	 */
	public void setAlpha(byte alpha) {
	}

	/**
	 * @param id
	 * @return the registered image, or null
	 */
	public static Image findByName(String id) {
		return (Image) imageCache.get(id);
	}
	
	public static Image create(int width, int height, int type) {
		return new Image(width, height, type);
	}
	
	/**
	 * @return an image without handle
	 */
	public static Image createPlaceholder(String url) {
		// The url is not used; the image has no handle until one is set.
		return new Image(null);
	}

	public int getCharsWidth(char[] source, int begin, int len) {
		return Platform.getInstance().getDriver().getCharsWidth(handle, source, begin, len);
	}

	/**
	 * @return the width of the string
	 */
	public int stringWidth(String text) {
		return Platform.getInstance().getDriver().getStringWidth(handle, text);
	}
	
	/**
	 * @param text
	 * @return the width of the length characters of the text from offset on
	 */
	public int stringWidth(String text, int offset, int length) {
		return Platform.getInstance().getDriver().getStringWidth(handle, text.substring(offset, offset + length));
	}
	
	/**
	 * Get the width in pixel of a character
	 * @param ch 
	 * @return the width
	 */
	public int charWidth(char ch) {
		return Platform.getInstance().getDriver().getCharWidth(handle, ch);		
	}
	
	/**
	 * @return the image height
	 */
	public int getHeight() {
		return Platform.getInstance().getDriver().getFontHeight(handle);
	}
	
	/**
	 * @return the image width
	 */
	public int getWidth() {
		return Platform.getInstance().getDriver().getFontWidth(handle);
	}
	
	public int getFrameCount() {
		return Platform.getInstance().getDriver().getFrameCount(handle);
	}
	
	public int getFrameIndex() {
		return Platform.getInstance().getDriver().getFrameIndex(handle);
	}

	void drawText(final Painter graphics, char[] source, int offset, int length, int x, int y) {
	}

	public static boolean isAnimated() {
		// Always false, whatever the image.
		return false;
	}

	public static boolean isLoaded() {
		// Always false, whatever the image.
		return false;
	}

	public static boolean isSupported() {
		return supported;
	}

	/**
	 * @return the system font of default face, style and size
	 */
	public static Image getDefault() {
		if (defaultImage == null) {
			defaultImage = create(0, 0, 0);
		}
		return defaultImage;
	}

	public static Image getNullImage() {			
		return NULL_IMAGE;
	}
	
	/**
	 * @param name
	 * @param frames
	 * @param pixels
	 * @param alphas
	 * @param font
	 */
	public static Image register(String name, Picture frames, int[] pixels, int[] alphas, String font) {
		// A later register() with the same name replaces the cached image.
		Image image = new PixelImage(frames, pixels, alphas, font);
		imageCache.put(name, image);
		return image;
	}
	
	/**
	 * @param input
	 * @throws IOException always
	 */
	public static Image load(final InputStream input) throws IOException {
		throw new IOException("Unsupported operation");
	}
	
	public boolean equals(Object image) {
		// hashCode is not overridden to match.
		if (image != null && image.getClass()==this.getClass()) {
			Image other = (Image) image;
			if (other.getWidth()==this.getWidth() 
				&& other.getHeight()==this.getHeight()
				&& other.getFrameCount()==this.getFrameCount() 
				&& other.getFrameIndex()==this.getFrameIndex()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	final Object getHandle() {
		return handle;
	}
}

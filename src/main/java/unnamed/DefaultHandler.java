package unnamed;

/**
 * The factory the app installs: its native implementation is ImageHandler, which adds GIF
 * animation to the lcdui images.
 */
public final class DefaultHandler extends SingletonHolder {
	/**
	 * A new ImageHandler is returned on every call.
	 */
	public ImageSupport createDriver() {
		return new ImageHandler();
	}
}

package unnamed;

import java.io.IOException;

/**
 * Loads pictures from resources through the platform driver.
 */
public class ImageSource {

	/**
	 * @return the picture, or null when it cannot be read
	 */
	public Picture loadImage(String name) {
		try {
			// Only IOException becomes null; other exceptions from the driver reach the caller.
			Object handle = Platform.getInstance().getDriver().loadImage(name);
			return new Picture(handle);
		} catch (IOException e) {
			return null;
		}
	}
}

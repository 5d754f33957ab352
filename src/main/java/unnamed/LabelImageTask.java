package unnamed;

import com.zenrivo.controller.SplashController;

/**
 * Decodes loaded bytes into a picture, optionally caches and scales it, and posts it as a label's
 * image.
 */
final class LabelImageTask implements ByteCallback {
	private final FormBuilder owner;
	private final ValueList args;
	private final String key;
	private final Label label;

	LabelImageTask(FormBuilder owner, ValueList args, String key, Label label) {
		this.owner = owner;
		this.args = args;
		this.key = key;
		this.label = label;
	}

	public final void onData(byte[] bytes) {
		// Null bytes post nothing and report no error.
		if (bytes == null) return;
		try {
			// Any throwable from decoding, saving or scaling goes to the splash error handler, and
			// the label's image stays unchanged.
			Picture picture = Picture.decodeBytes(bytes, 0, bytes.length);
			// Argument 1 is the cache flag, 2 the width and 3 the height to scale to.
			if (args.size() >= 2) {
				if (args.getBoolean(1)) {
					RmsCache.getInstance().saveToRecordStore(key);
				}
				if (args.size() >= 3) {
					// Width is scaled before height, so the height step sees the width-scaled
					// picture.
					picture = picture.scaleToWidth(args.getInt(2));
					if (args.size() >= 4) {
						picture = picture.scaleToHeight(args.getInt(3));
					}
				}
			}
			FormBuilder.postLabelUpdate(owner, label, picture);
		} catch (Throwable t) {
			SplashController.getInstance().handleError();
		}
	}
}

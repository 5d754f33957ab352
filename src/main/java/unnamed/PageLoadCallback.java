package unnamed;

import com.zenrivo.controller.SplashController;

/**
 * Sets a loaded background picture on its style and stores it in the record store cache when asked
 * to; a picture that cannot be shown is reported.
 */
final class PageLoadCallback implements ByteCallback {
	private final FormBuilder owner;
	private final ValueList args;
	private final String key;
	private final Style style;

	PageLoadCallback(FormBuilder owner, ValueList args, String key, Style style) {
		this.owner = owner;
		this.args = args;
		this.key = key;
		this.style = style;
	}

	/**
	 * A null picture is ignored, and nothing is shown or saved.
	 */
	public final void onData(byte[] data) {
		if (data==null) {		
			return;
		}
		try {
			// Index 1 of args, when present, is the flag that asks for saving to the record
			// store.
			if (args.size() > 1) {
				if (args.getBoolean(1)) {
					// Saved before parsing, so data that fails to parse may still be stored.
					RmsCache.getInstance().saveToRecordStore(key);
				}
			}
			Picture picture = Picture.decodeBytes(data, 0, data.length);					
			style.setPicture(picture);
			owner.currentForm.refresh();
		} catch (final Throwable e) {
			SplashController.getInstance().handleError();
		}
	}
}

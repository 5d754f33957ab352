package unnamed;

import com.zenrivo.controller.SplashController;

/**
 * Shows a loaded page and stores it in the record store cache when asked to; a page that cannot
 * be shown is reported.
 */
final class PageLoadCallback implements ByteCallback {
	private final FormBuilder org;
	private final ValueList values;
	private final String script;
	private final Style handler;

	PageLoadCallback(FormBuilder org, ValueList values, String script, Style handler) {
		this.org = org;
		this.values = values;
		this.script = script;
		this.handler = handler;
	}

	/**
	 * A null page is ignored, and nothing is shown or saved.
	 */
	public final void onData(byte[] data) {
		if (data==null) {		
			return;
		}
		try {
			// Index 1 of values, when present, is the flag that asks for saving to the record
			// store.
			if (values.size() > 1) {
				boolean cache = values.getBoolean(1);
				if (cache) {
					// Saved before parsing, so data that fails to parse may still be stored.
					RmsCache.getInstance().saveToRecordStore(script);
				}
			}
			Picture page = Picture.decodeBytes(data, 0, data.length);					
			handler.showPage(page);
			org.currentForm.refresh();
		} catch (final Throwable e) {
			SplashController.getInstance().handleError();
		}
	}
}

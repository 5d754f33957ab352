package unnamed;

import java.io.IOException;

import com.zenrivo.controller.SplashController;

/**
 * Receives an external stylesheet, installs it as the id filter and then applies the form
 * attributes that were waiting for it.
 */
final class StyleLoadCallback implements ByteCallback {
	private final FormBuilder owner;
	private final Attributes formAttrs;

	StyleLoadCallback(FormBuilder owner, Attributes formAttrs) {
		this.owner = owner;
		this.formAttrs = formAttrs;
	}

	public final void onData(byte[] bytes) {
		try {
			// A bad sheet or a missing UTF-8 charset shows the message on the splash controller,
			// and the waiting attributes are never applied.
			Attributes sheet = new Attributes(new String(bytes, "UTF-8"));
			// The sheet is installed before the form attributes are applied, so ids in them can be
			// looked up.
			FormBuilder.setIdFilter(owner, sheet);
			FormBuilder.applyAttributesTo(owner, formAttrs);
		} catch (FormParseException e) {
			SplashController.getInstance().showError(e.getMessage());
		} catch (IOException e) {
			SplashController.getInstance().showError(e.getMessage());
		}
	}
}

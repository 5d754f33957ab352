/*
 * Decodes the response bytes with the platform default charset and hands the text to the splash
 * controller.
 */
package unnamed;

import com.zenrivo.controller.SplashController;

final class DataToStringHandler implements ByteCallback {
	DataToStringHandler(RequestOwner owner) {
	}

	public final void onData(byte[] data) {
		SplashController.getInstance().handleResponse(new String(data));
	}
}

/*
 * Sends each error message to the splash controller's log.
 */
package unnamed;

import com.zenrivo.controller.SplashController;

final class ErrorMessageHandler implements ErrorHandler {
	ErrorMessageHandler(RequestOwner owner) {
	}

	public final void onError(String message) {
		SplashController.getInstance().log(message);
	}
}

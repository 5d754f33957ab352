package unnamed;

import com.zenrivo.controller.AppController;

final class ErrorMessageHandler implements ErrorHandler {
	ErrorMessageHandler(RequestOwner owner) {
	}

	public final void onError(String em) {
		AppController.getInstance().log(em);
	}
}

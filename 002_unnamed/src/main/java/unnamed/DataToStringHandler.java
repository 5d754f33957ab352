package unnamed;

import com.zenrivo.controller.AppController;

final class DataToStringHandler implements DataListener {
	DataToStringHandler(RequestOwner owner) {
	}

	public final void onData(byte[] data) {
		final String html = new String(data);
		AppController.getInstance().handleText(html);
	}
}

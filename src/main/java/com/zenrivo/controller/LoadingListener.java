package com.zenrivo.controller;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.FormBuilder;

/**
 * A click on the loading box cancels the page load.
 */
final class LoadingListener implements CommandListener {
	/**
	 * The controller is not kept; cancelling goes through the FormBuilder singleton.
	 */
	LoadingListener(SplashController controller) {
	}

	public final void onCommand(Command command) {
		FormBuilder.getInstance().cancelLoad();
	}
}

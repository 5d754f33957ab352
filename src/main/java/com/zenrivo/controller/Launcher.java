package com.zenrivo.controller;

import unnamed.Form;
import unnamed.FormBuilder;
import unnamed.ImageSource;
import unnamed.Label;
import unnamed.NetworkManager;
import unnamed.VerticalLayout;

/**
 * Starts the app: shows the splash, then loads the first page from the base URL.
 */
final class Launcher extends Thread {
	/**
	 * Runs on its own thread, so showing the splash and loading the first page never block the
	 * caller.
	 */
	public final void run() {
		Form splash = new Form();
		Label picture = new Label();
		picture.setIcon(new ImageSource().loadImage(SplashController.splashPath));
		picture.setAlign(4);
		splash.setLayout(new VerticalLayout());
		splash.add(picture);
		splash.flush();
		FormBuilder.getInstance().load(NetworkManager.baseUrl);
	}
}

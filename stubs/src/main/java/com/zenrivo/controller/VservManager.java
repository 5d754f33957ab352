// Stand-in for the ad service (Vserv): it shows no ad, it only starts or ends the app.
package com.zenrivo.controller;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
	/** Set once the start "ad" is done and the app's main part runs. */
	public static boolean startMainApp = false;

	private final MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		((ZenrivoMidlet) midlet).startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}

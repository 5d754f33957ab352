package com.zenrivo.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Logger;
import unnamed.Resources;
import unnamed.Dialog;
import unnamed.Border;
import unnamed.Attributes;
import unnamed.Button;
import unnamed.Dimensions;
import unnamed.FormParseException;
import unnamed.Image;
import unnamed.NetworkManager;
import unnamed.Picture;
import unnamed.Platform;
import unnamed.ActionEvent;
import unnamed.ActionHandler;
import unnamed.Command;
import unnamed.FormBuilder;
import unnamed.TextArea;
import unnamed.VerticalLayout;

/**
 * Singleton that holds the MIDlet set in ZenrivoMidlet.startMainApp. openUrl and exitWithAd
 * dereference that field, so they need startMainApp to have run first.
 */
public final class SplashController {
	ZenrivoMidlet midlet;
	
	/** The singleton instance of this class */
	private static SplashController instance;

	/** The resources */
	public static Resources resources;

	/** The application identifier */
	public static String appId = "2.0";

	/** The splash image path */
	public static String splashPath = "/splash.png";
	
	/** The loading screen */
	private Dialog screen;
	
	/** The loading image */
	private Picture loadingImage;

	
	/**
	 * These statics are separate from the same-named ones in ZenrivoMidlet. A guard set here does
	 * not stop ZenrivoMidlet.destroyApp from showing the end ad again.
	 */
	static Hashtable configHashTable;
    static MIDlet vservMidlet; 
    static boolean isEndInstanceRunning = false;
    
	/**
	 * Returns the singleton instance.
	 * 
	 * @return the singleton
	 */
	public static SplashController getInstance() {
		// The check and the creation are not synchronized, so callers should first reach this from
		// one thread.
		if (instance == null) {
			instance = new SplashController();
		}

		return instance;
	}

	/**
	 * Default private constructor.
	 */
	private SplashController() {
		// If the font file fails to load, resources stays null and showLoadingScreen later fails
		// on getFont.
		try {
			resources = Resources.load("/font_lucida.res");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This runs inside the constructor, so the values from data.json are in place before any
		// getInstance caller reads appId, splashPath or NetworkManager.
		this.loadConfig();
	}

	/**
	 * Log message.
	 * 
	 * @param message
	 *            log message
	 */
	public final void log(String message) {
		// Hides the overlay so a logged message is not left behind the loading dialog.
		this.hideLoadingScreen();

		System.out.println(message);
	}
	
	public static void logInfo(String info) {
		Logger.getInstance().info(info);
	}

	public static void logWarning(String warning) {
		Logger.getInstance().warning(warning);
	}

	/**
	 * Show loading image.
	 */
	public final void showLoadingScreen() {
		// The dialog is built once and reused, so later calls only show it again.
		if (this.screen == null) {
			this.screen = new Dialog();

			Button infobox = new Button("Yükleniyor");
			infobox.getUnselectedStyle().setBackgroundColor(0);
			infobox.getSelectedStyle().setBackgroundColor(0);
			infobox.getPressedStyle().setBackgroundColor(0);
			infobox.getUnselectedStyle().setForegroundColor(0xffffff);
			infobox.getSelectedStyle().setForegroundColor(0xffffff);
			infobox.getPressedStyle().setForegroundColor(0xffffff);
			Image font = resources.getFont("Lucida");
			infobox.getUnselectedStyle().setFont(font);
			infobox.getSelectedStyle().setFont(font);
			infobox.getPressedStyle().setFont(font);
			infobox.getUnselectedStyle().setPadding(0, 0, 0, 0);
			infobox.getSelectedStyle().setPadding(0, 0, 0, 0);
			infobox.getPressedStyle().setPadding(0, 0, 0, 0);
			infobox.getUnselectedStyle().setBorder(Border.createRounded(8, 8, 0));
			infobox.getSelectedStyle().setBorder(Border.createRounded(8, 8, 0));
			infobox.getPressedStyle().setBorder(Border.createRounded(8, 8, 0));
			infobox.getUnselectedStyle().setAlignment(1, 10);
			infobox.getSelectedStyle().setAlignment(1, 10);
			infobox.getPressedStyle().setAlignment(1, 10);

			this.loadingImage = resources.getImage("loading");
			infobox.setIcon(this.loadingImage);
			infobox.setTextPosition(3);

			int width = Platform.getInstance().getDisplayWidth();
			int height = Platform.getInstance().getDisplayHeight();
			infobox.setWidth(width);
			// This places the box at the bottom edge using the height it reports after its width
			// is set.
			infobox.setY(height - infobox.getHeight());
			infobox.setAction(new LoadingListener(this));

			this.screen.getStyle().setBackgroundColor(0);
			this.screen.getStyle().setTransparency(50);
			this.screen.getStyle().setPadding(0, 0, 0, 0);
			this.screen.setSize(new Dimensions(width, height));

			this.screen.add(infobox);
		}

		// The guard avoids showing the same dialog a second time while it is already visible.
		if (!this.screen.isShowing()) {
			this.screen.show(0, 0, 0, 0, false, false);
		}
	}

	/**
	 * Hides the loading image.
	 */
	public final void hideLoadingScreen() {
		if (this.screen != null) {
			if (this.screen.isShowing()) {
				this.screen.close();
			}
		}
	}

	/**
	 * Opens the given URL in the browser.
	 * 
	 * @param url
	 *            the url to open
	 */
	
	public final void openUrl(String url) {
		try {
				// This uses the MIDlet stored at startup. On failure it only prints the stack
				// trace.
				this.midlet.platformRequest(url);
			
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
			
		}
	}

	/**
	 * The logger and display are closed before the guard, so a repeated call still shuts them
	 * down. Only the first call shows the end ad.
	 */
	public final void exitWithAd() {
		Logger.getInstance().close();
    	Platform.release();
		vservMidlet = this.midlet;
		
		// If instance already running don't show again.
		if(isEndInstanceRunning){
			return;
		}
		
		isEndInstanceRunning = true; // Set true for instance running
		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("zoneId", "7115");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdTemplate", "staticAd_end.txt");
		configHashTable.put("showAds", "true");
		
		VservManager vservObj = new VservManager(vservMidlet, configHashTable);
		vservObj.showAtEnd();
       
	}
	
	/**
	 * Refreshes the display.
	 */
	public static void refresh() {
		Platform.getInstance().refresh();
	}

	/**
	 * Each key is optional. A missing key keeps the default value. A parse or read error leaves
	 * whatever was already assigned.
	 */
	private void loadConfig() {
		InputStream is = null;
		try {
			is = this.getClass().getResourceAsStream("/data.json");
			StringBuffer buffer = new StringBuffer();
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			// Reads the file in chunks of 2048 characters until end of stream.
			char[] temp = new char[2 * 1024];
			int count;
			while ((count = reader.read(temp)) != -1) {
				buffer.append(temp, 0, count);
			}
			Attributes data = new Attributes(buffer.toString());
			if (data.has("appID")) {
				appId = data.getString("appID");
			}
			
			if (data.has("url")) {
				NetworkManager.baseUrl = data.getString("url");
			}
			
			if (data.has("splash")) {
				splashPath = data.getString("splash");
			}
			
			if (data.has("userAgent")) {
				NetworkManager.appName = data.getString("userAgent");
			}
		} catch (FormParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Shows the message in a dialog that its OK command closes.
	 */
	public final void showError(String message) {
		this.hideLoadingScreen();
		final Dialog dialog = new Dialog();
		dialog.setLayout(new VerticalLayout());
		TextArea text = new TextArea();
		text.setText(message != null ? message : "Error");
		text.setEditable(false);
		int width = Platform.getInstance().getDisplayWidth() - 20;
		text.setWidth(width);
		text.setHeight(text.getLineCount() * text.getStyle().getFont().getHeight() + 6);
		dialog.add(text);
		dialog.addCommand(new Command("OK", 0));
		dialog.setCommandListener(new ActionHandler() {
			public void handle(ActionEvent event) {
				dialog.close();
			}
		});
		dialog.show();
	}

	/**
	 * Loads the page and shows it.
	 */
	public final void openPage(String url) {
		FormBuilder.getInstance().load(url);
	}

	/**
	 * Shows the page description that a request answered.
	 */
	public final void handleResponse(String page) {
		FormBuilder.getInstance().loadFromString(page);
	}

	/**
	 * A picture could not be shown: the page stays as it is.
	 */
	public final void handleError() {
		this.log("Picture could not be shown");
	}

	/**
	 * Puts the app in the background; the platform brings it back with startApp.
	 */
	public final void minimize() {
		Display.getDisplay(this.midlet).setCurrent(null);
	}

    /**
     * Starts a new Launcher on every call.
     */
    static void startLauncher() {
        Launcher launcher = new Launcher();
        launcher.start();
    }
}

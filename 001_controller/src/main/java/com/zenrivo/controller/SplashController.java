package com.zenrivo.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import unnamed.Logger;
import unnamed.Resources;
import unnamed.Dialog;
import unnamed.ImageResource;
import unnamed.JsonObject;
import unnamed.InfoBox;
import unnamed.Border;
import unnamed.Dimension;
import unnamed.JsonException;
import unnamed.HttpSettings;
import unnamed.BitmapFont;
import unnamed.DisplayManager;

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
	private ImageResource loadingImage;

	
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
		// getInstance caller reads appId, splashPath or HttpSettings.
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

			InfoBox infobox = new InfoBox("Yükleniyor");
			infobox.getUnselectedStyle().setBackgroundColor(0);
			infobox.getSelectedStyle().setBackgroundColor(0);
			infobox.getPressedStyle().setBackgroundColor(0);
			infobox.getUnselectedStyle().setForegroundColor(0xffffff);
			infobox.getSelectedStyle().setForegroundColor(0xffffff);
			infobox.getPressedStyle().setForegroundColor(0xffffff);
			BitmapFont fontStyle = resources.getFont("Lucida");
			infobox.getUnselectedStyle().setFont(fontStyle);
			infobox.getSelectedStyle().setFont(fontStyle);
			infobox.getPressedStyle().setFont(fontStyle);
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

			int width = DisplayManager.getInstance().getWidth();
			int height = DisplayManager.getInstance().getHeight();
			infobox.setWidth(width);
			// This places the box at the bottom edge using the height it reports after its width
			// is set.
			infobox.setY(height - infobox.getHeight());
			infobox.setListener(new LoadingListener(this));

			this.screen.getStyle().setBackgroundColor(0);
			this.screen.getStyle().setTransparency(50);
			this.screen.getStyle().setPadding(0, 0, 0, 0);
			this.screen.setSize(new Dimension(width, height));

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
				this.screen.hide();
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
    	DisplayManager.release();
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
		DisplayManager.getInstance().refresh();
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
			JsonObject data = new JsonObject(buffer.toString());
			if (data.has("appID")) {
				appId = data.getString("appID");
			}
			
			if (data.has("url")) {
				HttpSettings.baseUrl = data.getString("url");
			}
			
			if (data.has("splash")) {
				splashPath = data.getString("splash");
			}
			
			if (data.has("userAgent")) {
				HttpSettings.userAgent = data.getString("userAgent");
			}
		} catch (JsonException e) {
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
     * This is static even though it is called through the instance. It starts a new Launcher on
     * every call.
     */
    static void startLauncher() {
        Launcher launcher = new Launcher();
        launcher.start();
    }
}

package com.zenrivo.controller;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import unnamed.DefaultHandler;
import unnamed.SingletonHolder;
import unnamed.Platform;

/**
 * Hands ad display to VservManager before the app starts and again on exit. The static flags keep
 * each ad flow from running more than once per process.
 */
public class ZenrivoMidlet extends MIDlet {
	static Hashtable configHashTable;
    static MIDlet vservMidlet; 
    static boolean isStartInstanceRunning = false;
    static boolean isEndInstanceRunning = false;
    
    public void startMainApp() {
		SingletonHolder.setInstance(new DefaultHandler());

		Platform.init(this);
		SplashController.getInstance().midlet = this;
		SplashController.startLauncher();
	}

	public void pauseMainApp() {}

	/**
	 * The display is released before the guard, so even a repeated call tears it down. Only the
	 * first call builds the end-ad configuration.
	 */
	public void destroyApp(boolean unconditional) {
    	Platform.release();
		vservMidlet = this;
		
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
	 * Until VservManager.startMainApp is set, the app proper has not started, so there is nothing
	 * to pause.
	 */
	public void pauseApp() {
		if(!VservManager.startMainApp){
			return;
		}
		this.pauseMainApp();
	}

	public void constructorMainApp() {}

	/**
	 * The platform may call startApp again after a pause. Once VservManager.startMainApp is true
	 * the app starts directly, or, when it already runs, only shows its display again; before
	 * that, only the first call shows the start ad, and later calls do nothing.
	 */
	protected void startApp() {
    	if(VservManager.startMainApp){
			if(Platform.getInstance() != null){
				Platform.init(this);
			}else{
				startMainApp();
			}
        }else{
    		// If instance already running don't show the ad and hence don't start the application. 
    		if(isStartInstanceRunning){
    			return;
    		}
    		
    		isStartInstanceRunning = true; // Set true for instance running
	    	configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("staticAdTemplate", "staticAd_start.txt");
			configHashTable.put("zoneId", "7115");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("staticAdPosition", "0");
			configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
			configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("showAds", "true");
    		
    		VservManager vservObj = new VservManager(this, configHashTable); // create object of VservManager.
    		vservObj.showAtStart();
        }
		
    }
}

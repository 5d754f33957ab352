package unnamed;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

/**
 * Test MIDlet: started under the emulator's headless device, it sets up the display as the app
 * does, so lcdui and Platform work in tests.
 */
public class Emu extends MIDlet {
	private static boolean started;

	public static synchronized void start() {
		if (!started) {
			Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", Emu.class.getName()});
			while (!started) {
				try {
					Emu.class.wait(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	protected void startApp() {
		SingletonHolder.setInstance(new DefaultHandler());
		Platform.init(this);
		synchronized (Emu.class) {
			started = true;
			Emu.class.notifyAll();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}

package unnamed;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

/**
 * Test MIDlet and helpers. start() runs this MIDlet under the emulator's headless device and sets
 * up the display as the app does, so lcdui and Platform work; runApp() runs the app itself
 * against the page server instead. A JVM runs one of them (each test class has its own JVM).
 */
public class Emu extends MIDlet {
	/**
	 * Set by startApp and read under the Emu.class lock.
	 */
	private static boolean started;

	public static synchronized void start() {
		if (!started) {
			// Runs this class as the MIDlet; startApp sets started once Platform is ready.
			Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", Emu.class.getName()});
			while (!started) {
				try {
					// wait releases the lock so startApp can enter its synchronized block; the 100
					// ms timeout re-checks the flag.
					Emu.class.wait(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Starts the page server on the port of data.json and the app, and waits for the first page.
	 */
	public static void runApp() throws Exception {
		// PageServer is in the default package, so it cannot be imported here and is reached by
		// reflection.
		Class.forName("PageServer").getMethod("start", new Class[] {String.class, int.class})
				.invoke(null, new Object[] {"stubs/pages", new Integer(8080)});
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "com.zenrivo.controller.ZenrivoMidlet"});
		// Gives up after 20 s without failing; the page has to be built and also be the form on
		// screen.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && (Platform.getInstance() == null
				|| FormBuilder.getInstance().currentForm == null
				|| Platform.getInstance().getCurrent() != FormBuilder.getInstance().currentForm)) {
			Thread.sleep(50);
		}
		sync();
	}

	/**
	 * Waits until the UI thread has run what was posted before.
	 */
	public static void sync() {
		// The array is both the flag and the lock shared with the posted Runnable.
		final boolean[] done = new boolean[1];
		Platform.getInstance().post(new Runnable() {
			public void run() {
				synchronized (done) {
					done[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			while (!done[0]) {
				try {
					done.wait(100);
				} catch (InterruptedException e) {
					// An interrupt returns before the posted Runnable has run.
					return;
				}
			}
		}
	}

	/**
	 * Builds the page description as the app does with an answer, and waits until it is shown.
	 */
	public static Form show(String page) {
		FormBuilder.getInstance().loadFromString(page);
		sync();
		return FormBuilder.getInstance().currentForm;
	}

	/**
	 * Presses and releases a key (soft keys -6, -7; else a game action) and waits for it.
	 */
	public static void press(int keyCode, int gameAction) {
		// Press and release are both sent, because some handlers act only on release.
		Platform.getInstance().keyEvent(keyCode, gameAction, true);
		Platform.getInstance().keyEvent(keyCode, gameAction, false);
		sync();
	}

	/**
	 * Waits up to 10 s for the condition (polled every 50 ms); returns whether it held.
	 */
	public static boolean waitFor(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
		return true;
	}

	public interface Condition {
		boolean holds();
	}

	protected void startApp() {
		SingletonHolder.setInstance(new DefaultHandler());
		Platform.init(this);
		// Notifies under the same lock that start() waits on.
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

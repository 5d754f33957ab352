package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The display: owns the UI thread that runs posted tasks and input events and paints the current
 * form with the dialogs shown over it.
 */
public final class Platform implements Runnable {
	/**
	 * Guards the queue, dirty and running, and is the monitor the UI thread waits on.
	 */
	static final Object lock = new Object();
	private static Platform instance;

	private final ImageSupport driver;
	private final Vector queue = new Vector();
	private final Vector dialogs = new Vector();
	private Thread thread;
	private boolean running = true;
	private boolean dirty;
	private boolean animated;
	private Form current;

	private Platform(ImageSupport driver) {
		this.driver = driver;
	}

	/**
	 * Shows the app's canvas; the first call creates the display and its thread.
	 */
	public static void init(MIDlet midlet) {
		if (instance == null) {
			// The driver comes from SingletonHolder once, so a replacement holder must be
			// installed before the first init.
			instance = new Platform(SingletonHolder.getInstance().createDriver());
		}
		instance.driver.show(midlet);
		// A thread is only started when none is set; release clears it, so a later init starts a
		// new one.
		if (instance.thread == null) {
			instance.running = true;
			instance.thread = new Thread(instance, "ui");
			instance.thread.start();
		}
	}

	public static Platform getInstance() {
		return instance;
	}

	/**
	 * Stops the UI thread; a later init starts it again.
	 */
	public static void release() {
		if (instance != null) {
			synchronized (lock) {
				instance.running = false;
				// With the thread cleared, isDispatchThread is false for the stopping thread.
				instance.thread = null;
				lock.notifyAll();
			}
		}
	}

	public final ImageSupport getDriver() {
		return driver;
	}

	public final int getDisplayWidth() {
		return driver.getDisplayWidth();
	}

	public final int getDisplayHeight() {
		return driver.getDisplayHeight();
	}

	public final boolean isDispatchThread() {
		return Thread.currentThread() == thread;
	}

	/**
	 * Runs the task on the UI thread, after the tasks posted before it.
	 */
	public final void post(Runnable task) {
		synchronized (lock) {
			queue.addElement(task);
			lock.notifyAll();
		}
	}

	/**
	 * Paints the display again on the UI thread.
	 */
	public final void refresh() {
		synchronized (lock) {
			dirty = true;
			lock.notifyAll();
		}
	}

	/**
	 * Lays out the current form and the dialogs again, then repaints.
	 */
	final void revalidate() {
		post(new Runnable() {
			public void run() {
				layoutAll();
			}
		});
	}

	final Form getCurrent() {
		return current;
	}

	/**
	 * Makes the form the one shown under the dialogs.
	 */
	final void setCurrent(Form form) {
		current = form;
		// The form always covers the whole display before it is laid out.
		form.setBounds(0, 0, getDisplayWidth(), getDisplayHeight());
		form.layoutContainer();
		form.initFocus();
		refresh();
	}

	final void showDialog(Dialog dialog) {
		// A dialog is added only once; showing it again relays it out without changing its
		// stacking order.
		if (!dialogs.contains(dialog)) {
			dialogs.addElement(dialog);
		}
		dialog.layoutContainer();
		dialog.initFocus();
		refresh();
	}

	final void closeDialog(Dialog dialog) {
		dialogs.removeElement(dialog);
		refresh();
	}

	final boolean isShown(Dialog dialog) {
		return dialogs.contains(dialog);
	}

	/**
	 * Shows the form, or with remove closes it when it is a dialog shown over the current form.
	 */
	final void dispatch(Form form, boolean remove) {
		if (remove) {
			dialogs.removeElement(form);
			refresh();
		} else {
			setCurrent(form);
		}
	}

	/**
	 * Paints the display now.
	 */
	final void flush() {
		// Cleared before painting, so a refresh made during the paint causes another one.
		dirty = false;
		Painter painter = new Painter(driver.getGraphics());
		// Reset so that only pictures drawn in this paint keep the fast repaint going.
		animated = false;
		if (current != null) {
			current.apply(painter);
		}
		// Dialogs are painted after the form in the order they were shown, so the last one is on
		// top.
		for (int i = 0; i < dialogs.size(); i++) {
			((Form) dialogs.elementAt(i)).apply(painter);
		}
		driver.flushGraphics();
	}

	/**
	 * A picture that animates asks for the next frame to be painted.
	 */
	final void setAnimated() {
		animated = true;
	}

	static void deliverText(Component target, String text) {
		((TextField) target).setText(text);
		instance.refresh();
	}

	private Form getTarget() {
		// Input and ticks go to the topmost dialog, or to the current form when no dialog is
		// shown.
		return dialogs.isEmpty() ? current : (Form) dialogs.lastElement();
	}

	private void layoutAll() {
		if (current != null) {
			current.setBounds(0, 0, getDisplayWidth(), getDisplayHeight());
			current.layoutContainer();
		}
		for (int i = 0; i < dialogs.size(); i++) {
			((Form) dialogs.elementAt(i)).layoutContainer();
		}
		refresh();
	}

	final void keyEvent(final int keyCode, final int gameAction, final boolean pressed) {
		post(new Runnable() {
			public void run() {
				Form target = getTarget();
				if (target != null) {
					target.keyEvent(keyCode, gameAction, pressed);
				}
			}
		});
	}

	final void pointerEvent(final int x, final int y, final boolean pressed) {
		post(new Runnable() {
			public void run() {
				Form target = getTarget();
				if (target != null) {
					target.pointerEvent(x, y, pressed);
				}
			}
		});
	}

	// Text services of the renderer: this platform is not compact and breaks text at spaces.

	final boolean isCompact() {
		return false;
	}

	final boolean supportsTextWrap() {
		return true;
	}

	final int findWordBreak(String text, int from) {
		// Starts at from, clamped to the last index; empty text gives -1 at once.
		for (int i = Math.min(from, text.length() - 1); i >= 0; i--) {
			if (isWordSeparator(text.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	final String formatText(String text) {
		return text.replace('\n', ' ');
	}

	final boolean isWordSeparator(char ch) {
		return ch == ' ' || ch == '\n' || ch == '-';
	}

	public final void run() {
		while (true) {
			Runnable task = null;
			synchronized (lock) {
				if (!running) {
					return;
				}
				if (queue.isEmpty()) {
					if (!dirty) {
						try {
							// Woken early by post, refresh or release; the timeout lets the form
							// tick even without events.
							lock.wait(animated ? 100 : 500);
						} catch (InterruptedException e) {
							// An interrupt ends the UI thread.
							return;
						}
					}
				} else {
					// Tasks run first in, first out.
					task = (Runnable) queue.elementAt(0);
					queue.removeElementAt(0);
				}
			}
			// The task runs outside the lock, so other threads can post and refresh meanwhile.
			try {
				if (task != null) {
					task.run();
				} else {
					// With no task, every wake-up ticks the target and paints when it changed, was
					// marked dirty, or animates.
					Form target = getTarget();
					if (target != null && target.tick()) {
						dirty = true;
					}
					if (dirty || animated) {
						flush();
					}
				}
			} catch (Throwable t) {
				// Errors are only printed, so one failing task does not stop the UI thread.
				t.printStackTrace();
			}
		}
	}
}

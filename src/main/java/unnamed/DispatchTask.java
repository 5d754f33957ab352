/*
 * Runnable whose job is chosen at construction: dispatch a form to the platform, or show a
 * renderable on a dialog's layer once the dialog is ready, or run a task in a numbered mode. The
 * modes run a task and signal on Platform.lock, capture a runtime exception, poll until another
 * task is done, flush the platform, or act as a pool worker. The static enqueue method and the
 * worker loop share taskQueue, threadCount and idleCount under the class lock.
 */
package unnamed;

import java.util.Vector;

final class DispatchTask implements Runnable {

	private static final Object lock = new Object();

	// asynchronous running
	private Runnable task;
	private RuntimeException exception;
	private int mode;

	private boolean done = false;
	
	// Pool
	private static Vector taskQueue = new Vector();
	/**
	 * Only grows, and workers never leave their loop, so at most maxThreads (3) workers are ever
	 * started.
	 */
	private static int threadCount = 0;
	private static int maxThreads = 3;
	/**
	 * Counts workers blocked in lock.wait(); enqueue starts a new worker only when this is zero.
	 */
	private static int idleCount = 0;
	
	// form dispatch
	private Form form;

	// transition dispatch
	private Renderable renderable;
	private boolean remove;

	public DispatchTask(final Form form, final Renderable renderable, final boolean remove) {
		this.form = form;
		this.renderable = renderable;
		this.remove = remove;
	}

	public DispatchTask(final Runnable task, final int mode) {
		this.task = task;
		this.mode = mode;
	}

	public final RuntimeException getException() {
		return exception;
	}

	public final boolean isDone() {
		return done;
	}

	public final void run() {
		if (form != null) {
			if (renderable == null) {
				// Returning here skips the final assignment, so done stays false for a form
				// dispatch.
				Platform.getInstance().dispatch(this.form, this.remove);
				return;
			} else {
				// transition dispatch is special
				final Dialog dialog = (Dialog) form;

				// wait as long as the source is still transitioning out
				while (!dialog.isReady()) {
					try {
						synchronized(Platform.lock) {
							Platform.lock.wait(40);
						}
					} catch (final InterruptedException ie) { }
				}

				form.getLayer().accept(this.renderable);
			}
		} else {
			switch (mode) {
				case 0: // run and wake up waiters
					task.run();
					done = true;
					synchronized (Platform.lock) {
						Platform.lock.notify();
					}
					break;
				case 1: // run, keeping any runtime exception
					try { task.run(); } catch (RuntimeException e) { exception = e; }
					break;
				case 2: // wait until the task, a mode 0 DispatchTask run elsewhere, is done
					// Waits of at most 10 ms mean a notify sent before this wait only delays the
					// check; it does not block it forever.
					while (!((DispatchTask) task).isDone()) {
						synchronized(Platform.lock) {
							try {
								Platform.lock.wait(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case 3:
					Platform.getInstance().flush();
					break;
				case 4: // worker loop taking queued tasks
					while (true) {
						Runnable r = null;
						synchronized(lock) {
							if (taskQueue.size() > 0) {
								r = (Runnable) taskQueue.elementAt(0);
								taskQueue.removeElementAt(0);
							} else {
								try {
									// wait for incoming tasks instead of busy looping
									idleCount++;
									// The notify in enqueue wakes this; the loop then checks the
									// queue again.
									lock.wait();
									idleCount--;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						if (r != null) {
							// Runs outside the lock, so enqueue and other workers are not held up
							// while the task runs.
							r.run();
						}
					}
			}
		}

		this.done = true;
	}

	static void enqueue(final Runnable r) {
		synchronized(lock) {
			// Example: with two workers both busy (idleCount 0), a third starts; once threadCount
			// reaches 3, new tasks just wait in the queue.
			if (idleCount == 0 && threadCount < maxThreads) {
				threadCount++;
				final Thread t = new Thread(new DispatchTask(null, 4), "invokeAndBlock" + threadCount);
				t.start();
			}
			taskQueue.addElement(r);
			lock.notify();
		}
	}

}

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
	private static int threadCount = 0;
	private static int maxThreads = 3;
	private static int idleCount = 0;
	
	// filter dispatch
	private Form filter;

	// transition dispatch
	private Renderable renderable;
	private boolean replacing;

	public DispatchTask(final Form filter, final Renderable renderable, final boolean isRemove) {
		this.filter = filter;
		this.renderable = renderable;
		this.replacing = isRemove;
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
		if (filter != null) {
			if (renderable == null) {
				Platform.getInstance().dispatch(this.filter, this.replacing);
				return;
			} else {
				// transition dispatch is special
				final Dialog t = (Dialog) filter;

				// wait as long as the source is still transitioning out
				while (!t.isReady()) {
					try {
						synchronized(Platform.lock) {
							Platform.lock.wait(40);
						}
					} catch (final InterruptedException ie) { }
				}

				filter.getLayer().accept(this.renderable);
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
									lock.wait();
									idleCount--;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						if (r != null) {
							r.run();
						}
					}
			}
		}

		this.done = true;
	}

	static void enqueue(final Runnable r) {
		synchronized(lock) {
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

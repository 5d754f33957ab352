package unnamed;

/**
 * Flushes the current form when run, for example on another thread.
 */
final class FlushRunnable implements Runnable {
	private final FormBuilder org;
	
	/**
	 * @param org 
	 */
	FlushRunnable(FormBuilder org) {
		this.org = org;
	}

	/** 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		org.currentForm.flush();
	}
}

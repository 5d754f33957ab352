/*
 * Flushes whichever form is the owner's current one at the moment run executes.
 */
package unnamed;

final class FlushRunnable implements Runnable {
	private final FormBuilder owner;
	
	/**
	 * @param owner 
	 */
	FlushRunnable(FormBuilder owner) {
		this.owner = owner;
	}

	/** 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		owner.currentForm.flush();
	}
}

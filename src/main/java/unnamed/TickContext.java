package unnamed;

/**
 * The time a task is updated with: the current time and the ms since the previous update.
 */
public class TickContext {

	private long time;
	private int delta;
	private boolean started;

	public TickContext() {
	}

	public void update() {
		long now = System.currentTimeMillis();
		// The first update gives a delta of 0, because there is no earlier time to measure from.
		delta = started ? (int) (now - time) : 0;
		time = now;
		started = true;
	}

	public final long getTime() {
		return time;
	}

	public final int getDelta() {
		return delta;
	}
}

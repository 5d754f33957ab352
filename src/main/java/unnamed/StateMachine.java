/*
 * Keeps a start time and running and paused flags that anyone can read but only code in this
 * package can set, through the static setters taking the target instance. enterTask and exitTask
 * wrap this object in a StateChangeTask of type 1 or type 2.
 */
package unnamed;

/**
 * A state with a start time and running/paused flags, entered and left through tasks.
 */
public abstract class StateMachine {

	private long startedAt;
	private boolean running;
	private boolean paused;

	protected abstract void onEnter();

	protected abstract void onExit();

	static void setStartedAt(StateMachine s, long time) {
		s.startedAt = time;
	}

	static void setRunning(StateMachine s, boolean running) {
		s.running = running;
	}

	static void setPaused(StateMachine s, boolean paused) {
		s.paused = paused;
	}

	public final long getStartedAt() {
		return startedAt;
	}

	public final boolean isRunning() {
		return running;
	}

	public final boolean isPaused() {
		return paused;
	}

	/**
	 * The type number is the only difference from exitTask, which uses 2.
	 */
	public final Task enterTask(String name) {
		return new StateChangeTask(this, name, 1);
	}

	public final Task exitTask(String name) {
		return new StateChangeTask(this, name, 2);
	}
}

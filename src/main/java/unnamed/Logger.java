/*
 * Lazily creates one shared LogSink instance; info and warning prefix the level and forward to log
 * until close is called, after which both are dropped.
 */
package unnamed;

/**
 * The app log; once closed, nothing more is logged.
 */
public abstract class Logger {

	private static Logger instance;

	private boolean closed;

	public static synchronized Logger getInstance() {
		if (instance == null) {
			instance = new LogSink(null);
		}
		return instance;
	}

	public void info(String m) {
		if (!closed) {
			log("INFO " + m);
		}
	}

	public void warning(String m) {
		if (!closed) {
			log("WARNING " + m);
		}
	}

	public void close() {
		closed = true;
	}

	public abstract void log(String message);
}

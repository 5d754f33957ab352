/*
 * Checked exception that holds only a message text.
 */
package unnamed;

public final class AppException extends Exception {
	
	public AppException(String msg) {
		super(msg);
	}

	public AppException(Throwable t) {
		// Only the cause's message is kept; the cause itself is not chained.
		super(t.getMessage());
	}
	
}

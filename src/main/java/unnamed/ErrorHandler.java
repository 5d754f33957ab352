package unnamed;

/**
 * Receives the message of a failed request.
 */
public interface ErrorHandler {
	void onError(String message);
}

package unnamed;

import com.zenrivo.controller.AppController;

/**
 * Forwards log messages to the app controller. The owner argument is unused.
 */
final class LogSink implements Logger {
    LogSink(ActionDispatcher owner) {}

    public final void log(String message) {
        AppController.getInstance().log(message);
    }
}

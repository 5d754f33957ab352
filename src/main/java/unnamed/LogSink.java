/*
 * Forwards every log message to the SplashController singleton; the owner argument is not kept.
 */
package unnamed;

import com.zenrivo.controller.SplashController;

final class LogSink extends Logger {
    LogSink(ActionDispatcher owner) {}

    public final void log(String message) {
        SplashController.getInstance().log(message);
    }
}

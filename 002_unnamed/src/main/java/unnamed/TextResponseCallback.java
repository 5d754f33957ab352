package unnamed;

import com.zenrivo.controller.Controller;

/**
 * Passes a response body, decoded with the platform's default charset, to the controller.
 */
final class TextResponseCallback implements DataCallback
{
    TextResponseCallback(ActionDispatcher parent) {}

    public final void onData(byte[] data)
    {
        String body = new String(data);
        Controller.getInstance().handleResponse(body);
    }
}

/*
 * Hands a response body, decoded with the platform default charset, to
 * SplashController.handleResponse.
 */
package unnamed;

import com.zenrivo.controller.SplashController;

final class TextResponseCallback implements ByteCallback
{
    TextResponseCallback(ActionDispatcher parent) {}

    public final void onData(byte[] data)
    {
        SplashController.getInstance().handleResponse(new String(data));
    }
}

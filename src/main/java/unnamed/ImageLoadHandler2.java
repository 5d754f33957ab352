/*
 * Callback for fetched bytes that decodes them to a Picture, applies the optional save and scale
 * arguments, and posts the result to the target button through FormBuilder with code 2.
 */
package unnamed;

import com.zenrivo.controller.SplashController;

final class ImageLoadHandler2 implements ByteCallback {
    private final FormBuilder owner;
    private final ValueList args;
    private final String key;
    private final Button target;

    ImageLoadHandler2(FormBuilder owner, ValueList args, String key, Button target) {
        this.owner = owner;
        this.args = args;
        this.key = key;
        this.target = target;
    }

    public final void onData(byte[] bytes) {
        // Null data ends the callback silently and leaves the button as it is.
        if (bytes == null) return;
        try {
            Picture picture = Picture.decodeBytes(bytes, 0, bytes.length);
            // Argument 1 is a save flag, 2 is a width, and 3 is a height. Each one is read only if
            // enough arguments exist.
            if (args.size() >= 2) {
                if (args.getBoolean(1)) {
                    RmsCache.getInstance().saveToRecordStore(key);
                }
                if (args.size() >= 3) {
                    // Height scaling works on the width-scaled picture, so with four arguments
                    // both apply in that order.
                    picture = picture.scaleToWidth(args.getInt(2));
                    if (args.size() >= 4) {
                        picture = picture.scaleToHeight(args.getInt(3));
                    }
                }
            }
            FormBuilder.postButtonUpdate(owner, target, picture, 2);
            return;
        } catch (Throwable t) {
            SplashController.getInstance().handleError();
        }
    }
}

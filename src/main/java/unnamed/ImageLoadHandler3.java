/*
 * Decodes fetched bytes into a Picture, optionally saves them under key and rescales them per the
 * positional arguments, then hands the picture to FormBuilder for the target button with code 3.
 */
package unnamed;

import com.zenrivo.controller.SplashController;

final class ImageLoadHandler3 implements ByteCallback {
    private final FormBuilder owner;
    private final ValueList args;
    private final String key;
    private final Button target;

    ImageLoadHandler3(FormBuilder owner, ValueList args, String key, Button target) {
        this.owner = owner;
        this.args = args;
        this.key = key;
        this.target = target;
    }

    public final void onData(byte[] bytes) {
        // A null result means no data arrived; nothing is posted and no error is raised.
        if (bytes == null) return;
        try {
            Picture picture = Picture.decodeBytes(bytes, 0, bytes.length);
            // Arguments are positional. Index 1 is the save flag, index 2 the width, and index 3
            // the height, each used only when present.
            if (args.size() >= 2) {
                if (args.getBoolean(1)) {
                    RmsCache.getInstance().saveToRecordStore(key);
                }
                // For example, arguments of size 3 read the save flag and the width but skip the
                // height.
                if (args.size() >= 3) {
                    picture = picture.scaleToWidth(args.getInt(2));

                    if (args.size() >= 4) {

                        picture = picture.scaleToHeight(args.getInt(3));

                    }
                }
            }
            FormBuilder.postButtonUpdate(owner, target, picture, 3);
            return;
        } catch (Throwable t) {
            // Errors from any step are reported to the splash controller, and the button stays
            // unchanged.
            SplashController.getInstance().handleError();
        }
    }
}

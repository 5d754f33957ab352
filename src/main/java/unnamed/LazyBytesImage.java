/*
 * Wraps encoded image bytes as a Picture that decodes them only when pixels or sizes are needed.
 * The decoded Picture is held through a WeakReference, so it can be reclaimed and decoded again
 * from the bytes later. Width and height are cached in plain fields after the first lookup, and
 * the drawing, scaling and pixel methods forward to the decoded copy.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class LazyBytesImage extends Picture {
    private byte[] data;
    /**
     * A value of -1 means not yet known; getWidth and getHeight fill these once and keep them even
     * after the decoded copy is reclaimed.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private boolean flipped = false;
    private boolean loaded = false;
    private WeakReference decodedRef;

    private LazyBytesImage(byte[] data) {
        super(null);
        this.data = data;
    }

    public static LazyBytesImage wrap(byte[] data) {
        // Rejecting null here makes a bad wrap fail at once rather than at the first decode.
        if (data == null) throw new NullPointerException();

        return new LazyBytesImage(data);
    }

    // decodes on demand; the result is only weakly cached
    private Picture decode() {
        Picture img = null;
        if (this.decodedRef != null) {
            img = (Picture) this.decodedRef.get();
            if (img != null) {
                return img;
            }
        }

        // Reached on first use or after the collector cleared the reference, so a full decode may
        // run again.
        img = Picture.decodeBytes(this.data, 0, this.data.length);
        this.decodedRef = new WeakReference(img);
        return img;
    }

    public final Picture getSubImage(int x, int y, int width, int height, boolean flipped) {
        return this.decode().getSubImage(x, y, width, height, flipped);
    }

    public final Picture getFrame(int idx) {
        return this.decode().getFrame(idx);
    }

    public final Painter getOwner() {
        return null;
    }

    public final int getWidth() {
        if (this.cachedWidth >= 0) {
            return this.cachedWidth;
        } else {
            this.cachedWidth = this.decode().getWidth();
            return this.cachedWidth;
        }
    }

    public final int getHeight() {
        if (this.cachedHeight >= 0) {
            return this.cachedHeight;
        } else {
            this.cachedHeight = this.decode().getHeight();
            return this.cachedHeight;
        }
    }

    protected final void drawTo(Painter g, Object src, int destX, int destY) {
        this.decode().drawTo(g, src, destX, destY);
    }

    final void fillPixels(int[] buffer, int lineLength, int srcX, int srcY, int srcWidth, int srcHeight) {
        this.decode().fillPixels(buffer, lineLength, srcX, srcY, srcWidth, srcHeight);
    }

    public final Picture scaleToWidth(int width) {
        return this.decode().scaleToWidth(width);
    }

    public final Picture scaleToHeight(int height) {
        return this.decode().scaleToHeight(height);
    }

    public final Picture scale(int targetWidth, int targetHeight) {
        return this.decode().scale(targetWidth, targetHeight);
    }

    /**
     * Writes into the current decoded copy; a later re-decode starts again from the stored bytes.
     */
    public final void setPixel(int x, int y) {
        this.decode().setPixel(x, y);
    }

    public final boolean isDynamic() {
        return false;
    }

    public final boolean isReady() {
        this.loaded = this.decode().isReady();
        return this.loaded;
    }
}

/*
 * Turns image resources, streams or byte arrays into either a FrameSequence, when the data starts
 * with the GIF signature, or a platform Image otherwise, and hands them out as plain Objects. The
 * other methods take such an Object back and branch on its runtime type, so any value that is not
 * a FrameSequence is cast to Image. Drawing a FrameSequence paints only its current frame.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageHandler extends ImageSupport {
    public final void drawRgb(Object g, int[] rgbData, int offset, int scanlength, int x, int y, int width) {
        if (g instanceof FrameSequence) {
            ((FrameSequence) g).getFrameData(0);
        } else {
            super.drawRgb(g, rgbData, offset, scanlength, x, y, width);
        }
    }

    public final Object loadImage(String imageName) throws IOException {
        // A missing resource gives null here; only a non-null stream is closed, in finally, even
        // when decoding throws.
        InputStream is = this.getClass().getResourceAsStream(imageName);
        try {
            return decodeStream(is);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    public final Object decodeStream(InputStream is) throws IOException {
        BufferedInput markStream = new BufferedInput(is);
        // Marking before the 3-byte peek lets reset rewind, so whichever decoder is chosen below
        // reads the data from its first byte.
        markStream.mark(10);
        byte[] gif = new byte[3];
        // A short read leaves the rest of the array at zero, which fails the signature test and
        // picks Image.
        markStream.read(gif);
        markStream.reset();
        // "GIF" signature
        if (gif[0] == 71 &&
                gif[1] == 73 &&
                gif[2] == 70) {
            return FrameSequence.load(markStream);
        } else {
            return Image.createImage(markStream);
        }
    }

    /**
     * The data must hold at least 3 bytes from offset on, or the signature check throws.
     */
    public final Object decodeBytes(byte[] data, int offset, int length) {
        // "GIF" signature
        if (data[offset] == 71 &&
                data[offset + 1] == 73 &&
                data[offset + 2] == 70) {
            try {
                return FrameSequence.load(new ByteArrayInputStream(data, offset, length));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return Image.createImage(data, offset, length);
    }

    public final int getPictureWidth(Object im) {
        return im instanceof FrameSequence ? ((FrameSequence) im).getWidth() : ((Image) im).getWidth();
    }

    public final int getPictureHeight(Object im) {
        return im instanceof FrameSequence ? ((FrameSequence) im).getHeight() : ((Image) im).getHeight();
    }

    public final void drawPicture(Object g, Object im, int x, int y) {
        if (im instanceof FrameSequence) {
            im = ((FrameSequence) im).currentFrame().getImage();
        }

        ((Graphics) g).drawImage((Image) im, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final boolean isAnimated(Object im) {
        return (im instanceof FrameSequence);
    }

    public final boolean isAnimating(Object im) {
        return im instanceof FrameSequence && ((FrameSequence) im).advance();
    }
}

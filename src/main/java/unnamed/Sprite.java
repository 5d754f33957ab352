/*
 * Drawable element whose picture is either given directly or loaded by name from an ImageSource on
 * first use. Tweens hold its x and y position and up to four more values. Once setFrameGrid is
 * called, getFrame slices the picture into a grid of frames a single time and picks the frame to
 * show from motionX's elapsed time. update moves every tween forward by the same delta, and each
 * setMotion method swaps in a new linear or accelerated tween.
 */
package unnamed;

public final class Sprite {

    private String name;
    private ImageSource source;
    private Picture image;
    private Picture[] frames;

    /**
     * Both factories give motionX and motionY a tween; motionA to motionD stay null until their
     * setters are called.
     */
    Tween motionX;
    Tween motionY;
    Tween motionA;
    Tween motionB;
    Tween motionC;
    Tween motionD;

    private int frameWidth;
    private int frameHeight;
    /**
     * While this is negative, getFrame returns the whole picture; once set, getFrame divides
     * elapsed time by it to choose a frame.
     */
    private int frameCount = -1;
    private boolean wholeImage = true;
    private int startFrame = -1;
    private int endFrame = -1;

    private Sprite() {
    }

    public static Sprite ofImage(Picture image, int x, int y) {
        Sprite sprite = new Sprite();
        sprite.image = image;
        // Going from x to x over a length of 1 keeps the position fixed at x.
        sprite.motionX = Tween.ofLinear(x, x, 1);
        sprite.motionX.setStartTime(Long.MAX_VALUE);
        sprite.motionY = Tween.ofLinear(y, y, 1);
        sprite.motionY.setStartTime(Long.MAX_VALUE);

        return sprite;
    }

    /**
     * Width and height are per frame; the picture is sliced on the next call to getFrame.
     */
    public final void setFrameGrid(int width, int height, int frameCount) {
        this.frameWidth = width;
        this.frameHeight = height;
        this.frameCount = frameCount;
        this.wholeImage = false;
    }

    public static Sprite ofSource(String name, ImageSource source, int x, int y) {
        Sprite sprite = new Sprite();
        sprite.name = name;
        sprite.source = source;
        sprite.motionX = Tween.ofLinear(x, x, 1);
        sprite.motionX.setStartTime(Long.MAX_VALUE);
        sprite.motionY = Tween.ofLinear(y, y, 1);
        sprite.motionY.setStartTime(Long.MAX_VALUE);

        return sprite;
    }

    final Picture getFrame() {
        // If loading fails, null is returned and source is kept, so a later call tries again.
        if (image == null && source != null) {
            image = source.loadImage(name);
            if (image == null) {
                return null;
            }
            source = null;
        }

        if (frameCount >= 0) {
            if (!wholeImage) {
                // For a 96x64 image with 32x32 frames, columns = 3 and total = 3 * 64 / 32 = 6,
                // sliced row by row.
                int columns = image.getWidth() / frameWidth;
                int total = columns * image.getHeight() / frameHeight;

                frames = new Picture[total];

                // x moves along a row and wraps to the next row when another frame would run past
                // the picture's width; any leftover partial column or row is left out.
                int x = 0;
                int y = 0;
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = image.getSubImage(x, y, frameWidth, frameHeight, true);
                    x += frameWidth;
                    if (x + frameWidth > image.getWidth()) {
                        x = 0;
                        y += frameHeight;
                    }
                }
                // frames are built once
                wholeImage = true;

                // Where microedition.platform is set, the full picture is dropped after slicing
                // and only the frames are kept.
                if (System.getProperty("microedition.platform") != null) {
                    image = null;
                }
            }

            long elapsed = motionX.elapsedTime();
            // E.g. elapsed 250 and frameCount 100 give count 2, so with 6 frames index 2 is shown;
            // the modulo repeats the sequence, and max(1, ...) avoids dividing by zero.
            long count = elapsed / Math.max(1, frameCount);
            int size = Math.max(1, frames.length);
            int actual = Math.min(Math.max(0, (int) (count % size)), size - 1);

            return frames[actual];
        } else {
            return image;
        }
    }

    private static void stepMotion(Tween motion, int delta) {
        if (motion != null) {
            motion.update(delta);
        }
    }

    final void update(int delta) {
        // The factories always set motionX and motionY, so they are updated directly; the other
        // four may be null and go through stepMotion.
        motionX.update(delta);
        motionY.update(delta);
        stepMotion(motionA, delta);
        stepMotion(motionB, delta);
        stepMotion(motionC, delta);
        stepMotion(motionD, delta);
    }

    public final void setMotionX(int type, int delay, int duration, int start, int end) {
        motionX = createMotion(type, delay, duration, start, end);
    }

    public final void setMotionY(int type, int delay, int duration, int start, int end) {
        motionY = createMotion(type, delay, duration, start, end);
    }

    public final void setMotionA(int type, int delay, int duration, int start, int end) {
        motionA = createMotion(type, delay, duration, start, end);
    }

    public final void setMotionD(int type, int delay, int duration, int start, int end) {
        motionD = createMotion(type, delay, duration, start, end);
    }

    public final void setMotionB(int type, int delay, int duration, int start, int end) {
        motionB = createMotion(type, delay, duration, start, end);
    }

    public final void setMotionC(int type, int delay, int duration, int start, int end) {
        motionC = createMotion(type, delay, duration, start, end);
    }

    /**
     * Type 1 is linear, type 2 is accelerated, and any other type throws. The tween's length is
     * delay + duration and its start time is delay, e.g. delay 200 and duration 300 give length
     * 500 starting at 200.
     */
    private static Tween createMotion(int type, int delay, int duration, int start, int end) {
        Tween motion;
        switch (type) {
            case 1:
                motion = Tween.ofLinear(start, end, delay + duration);
                break;
            case 2:
                motion = Tween.ofAccelerated(start, end, delay + duration);
                break;
            default:
                throw new IllegalArgumentException("Motion type: " + type);
        }
        motion.setStartTime(delay);
        return motion;
    }

    public final int getStartFrame() {
        return startFrame;
    }

    public final void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public final int getEndFrame() {
        return endFrame;
    }

    public final void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }
}

package unnamed;

/**
 * Represents size in terms of width and height
 */
public final class Dimensions {

    /**
     * The no-argument constructor leaves both values at 0.
     */
    private int width;
    private int height;

    /**
     * Creates a new size with no initial width or height
     */
    public Dimensions() {
    }

    /**
     * Creates a new size with the provided width and height
     * @param width the width of the size
     * @param height the height of the size
     */
    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the width of the size
     * @param width the width of the size
     */
    public final void setWidth(int width) {
        this.width = width;
    }

    /**
     * Sets the height of the size
     * @param height the height of the size
     */
    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the width of the size
     *
     * @return the width of the size
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Returns the height of the size
     *
     * @return the height of the size
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Returns a string representation of the size, namely, width = # height = #
     *
     * @return a string representation of the size
    */
    public final String toString() {
        return "width = " + width + " height = " + height;
    }

    /**
     * Returns a hashcode for the size based on the width and height values of the size
     *
     * @return a hashcode for the size based on the width and height values of the size
     */
    public final int hashCode() {
        int hash = 213;
        // For width 10 and height 20, the hash is 71 * (213 + 10) + 20 = 15853. Swapping the
        // values changes the hash.
        hash = 71 * (hash + width) + height;
        return hash;
    }

    /**
     * Returns true if the specified object refers to a size with the same width and height values as this size.
     *
     * @param obj an object to compare to
     * @return the truth that the specified object refers to a size with the same width and height values as this size
     */
    public final boolean equals(Object obj) {
        // Null or an object of another type is never equal.
        if (obj instanceof Dimensions && ((Dimensions) obj).width == width
                && ((Dimensions) obj).height == height) {
            return true;
        }
        return false;
    }
}

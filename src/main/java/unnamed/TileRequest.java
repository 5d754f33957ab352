package unnamed;

/**
 * A rectangle to paint.
 */
public final class TileRequest {
	private final int x;
	private final int y;
	private final Dimensions size;

	public TileRequest(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.size = new Dimensions(width, height);
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final Dimensions getSize() {
		return size;
	}

	/**
	 * @return true when the rectangle overlaps the painter's area that starts at the clip origin
	 */
	static boolean intersects(int x, int y, int width, int height, int areaWidth, int areaHeight, int clipX, int clipY) {
		// The edges are exclusive: a rectangle ending exactly at clipX does not overlap.
		return x < clipX + areaWidth && x + width > clipX && y < clipY + areaHeight && y + height > clipY;
	}
}

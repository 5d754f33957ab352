package unnamed;

/**
 * Paints into a rectangle.
 */
public interface Renderable {
	/**
	 * Paints with the painter into the area given by the request.
	 */
	void render(Painter g, TileRequest area);
}

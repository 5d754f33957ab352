package unnamed;

/**
 * Holds the renderer that paints and measures the components.
 */
public final class Skin {
	private static Skin instance;
	/**
	 * One renderer is shared by all components as long as the skin exists.
	 */
	private final AbstractRenderer renderer = new ComponentRenderer();

	public static Skin getInstance() {
		// Created lazily without synchronization.
		if (instance == null) {
			instance = new Skin();
		}
		return instance;
	}

	public final AbstractRenderer getRenderer() {
		return renderer;
	}
}

package unnamed;

/**
 * Places the children of a container inside its layout area.
 */
public abstract class Layout {

	/** Sets the bounds of every child of the container. */
	public abstract void resize(Container c);

	/** The size the children need, not counting the container's own insets. */
	public abstract Dimensions measure(Container c);

	/** True when child positions are scaled to the container's size. */
	public boolean isScalable() {
		return false;
	}
}

/*
 * Callback that receives the new width and height after a resize.
 */
package unnamed;

public interface ResizeListener {
	
	public void onResize(final int width, final int height);
	
}

/*
 * A single callback that receives the x and y of a pointer event.
 */
package unnamed;

public interface PointerHandler {

	void pointerEvent(int x, int y);
}

/*
 * Keeps listeners of any type in insertion order; notifyResize calls onResize(a, b) only on those
 * that are ResizeListeners and skips the rest.
 */
package unnamed;

import java.util.Vector;

public class ListenerList {

	private final Vector listeners = new Vector();

	public void add(Object listener) {
		listeners.addElement(listener);
	}

	public void remove(Object listener) {
		listeners.removeElement(listener);
	}

	public void notifyResize(int a, int b) {
		for (int i = 0; i < listeners.size(); i++) {
			Object l = listeners.elementAt(i);
			if (l instanceof ResizeListener) {
				((ResizeListener) l).onResize(a, b);
			}
		}
	}
}

/*
 * Callback given the old and new index when an index changes.
 */
package unnamed;

public interface ChangeListener {

	void onChange(int oldIndex, int newIndex);
}

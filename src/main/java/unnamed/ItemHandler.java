/*
 * Callback interface that receives item state changes as an ItemEvent.
 */
package unnamed;

public interface ItemHandler {

	void itemChanged(ItemEvent e);
}

/*
 * A single method that receives an ActionEvent for the implementer to handle.
 */
package unnamed;

public interface Selectable {

	void handleEvent(ActionEvent e);
}

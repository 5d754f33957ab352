/*
 * Callback whose handle method receives an ActionEvent naming its source Command.
 */
package unnamed;

public interface ActionHandler {

	void handle(ActionEvent e);
}

package unnamed;

/**
 * Receives raw key codes; the type tells a press from a release.
 */
public interface KeyHandler {

	/**
	 * @param type 1 pressed, 2 released
	 */
	void keyEvent(int keyCode, int type);
}

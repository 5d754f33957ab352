package unnamed;

final class ActionTask implements Runnable {
	private final FormBuilder owner;
	private final int state;
	private final Button button;
	private final Picture icon;

	ActionTask(FormBuilder owner, int state, Button button, Picture icon) {
		this.owner = owner;
		this.state = state;
		this.button = button;
		this.icon = icon;
	}

	/** 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// 1, 2 and 3 set the button's normal, selected and pressed icon; any other value changes
		// nothing, but the form is still refreshed.
		switch (state) {
		case 1:
			button.setIcon(icon);
			break;
		case 2:
			button.setSelectedIcon(icon);
			break;
		case 3:
			button.setPressedIcon(icon);
			break;
		}
		owner.currentForm.refresh();
	}
}

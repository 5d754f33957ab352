package unnamed;

final class ActionTask implements Runnable {
	private final FormBuilder org;
	private final int action;
	private final Button buttonComponent;
	private final Picture frames;

	ActionTask(FormBuilder org, int action, Button buttonComponent, Picture frames) {
		this.org = org;
		this.action = action;
		this.buttonComponent = buttonComponent;
		this.frames = frames;
	}

	/** 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// 1 shows, 2 hides and 3 resets the button; any other value changes nothing, but the form
		// is still refreshed.
		switch (action) {
		case 1:
			buttonComponent.show(frames);
			break;
		case 2:
			buttonComponent.hide(frames);
			break;
		case 3:
			buttonComponent.reset(frames);
			break;
		}
		org.currentForm.refresh();
	}
}

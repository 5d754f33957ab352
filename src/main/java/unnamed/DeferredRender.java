package unnamed;

/**
 * updates a label with a picture, then refreshes the current form
 */
final class DeferredRender implements Runnable {
	private final FormBuilder owner;
	private final Label label;
	private final Picture icon;

	/**
	 * @param owner 
	 */
	DeferredRender(FormBuilder owner, Label label, Picture icon) {
		this.owner = owner;
		this.label = label;
		this.icon = icon;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// The label is updated before the refresh, so the refresh shows the new picture.
		label.setIcon(icon);
		owner.currentForm.refresh();
	}
}

package unnamed;

/**
 * updates a label with a page, then refreshes the current form
 */
final class DeferredRender implements Runnable {
	private final FormBuilder org;
	private final Label component;
	private final Picture root;

	/**
	 * @param org 
	 */
	DeferredRender(FormBuilder org, Label component, Picture root) {
		this.org = org;
		this.component = component;
		this.root = root;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// The label is updated before the refresh, so the refresh shows the new page.
		component.setIcon(root);
		org.currentForm.refresh();
	}
}

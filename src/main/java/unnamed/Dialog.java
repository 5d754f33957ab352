package unnamed;

/**
 * A form shown over the current form, inside margins from the display's edges; it can close
 * itself after a timeout.
 */
public class Dialog extends Form {
	private int timeout;
	private boolean autoClose;
	private int shownCount;

	public Dialog() {
		getUnselectedStyle().setBackgroundColor(0xeeeeee);
		getUnselectedStyle().setBorder(Border.line(1, 0x666666));
		getUnselectedStyle().setPadding(2, 2, 2, 2);
	}

	/**
	 * Shows the dialog at its preferred size, centred.
	 */
	public final void show() {
		int width = Math.min(getPreferredWidth(), Platform.getInstance().getDisplayWidth());
		int height = Math.min(getPreferredHeight(), Platform.getInstance().getDisplayHeight());
		int left = (Platform.getInstance().getDisplayWidth() - width) / 2;
		int top = (Platform.getInstance().getDisplayHeight() - height) / 2;
		// Both sides get the same margin. On a display 240 wide with a preferred width of 101,
		// left is 69 and the bounds come out 102 wide.
		show(top, top, left, left, false, false);
	}

	/**
	 * Shows the dialog between the margins; it takes the keys until it is closed. The title is
	 * shown only with includeTitle.
	 */
	public final void show(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
		if (!includeTitle) {
			setTitle(null);
		}
		setBounds(left, top, Platform.getInstance().getDisplayWidth() - left - right,
				Platform.getInstance().getDisplayHeight() - top - bottom);
		Platform.getInstance().showDialog(this);
		// Every show and every close bumps the count, so a timer left from an earlier show sees a
		// different value and leaves the dialog open.
		final int shown = ++shownCount;
		if (autoClose && timeout > 0) {
			new Thread() {
				public void run() {
					try {
						// The timeout is in milliseconds. An interrupt ends the wait early and
						// still closes the dialog if it was not shown again meanwhile.
						Thread.sleep(timeout);
					} catch (InterruptedException e) {
					}
					if (shown == shownCount) {
						close();
					}
				}
			}.start();
		}
	}

	/**
	 * Shows the dialog with the margins top, bottom, left and right.
	 */
	public final void setMargins(int top, int bottom, int left, int right, boolean includeTitle) {
		show(top, bottom, left, right, includeTitle, false);
	}

	public final void close() {
		shownCount++;
		Platform.getInstance().closeDialog(this);
	}

	public final boolean isShowing() {
		return Platform.getInstance().isShown(this);
	}

	/**
	 * @return true once the dialog is shown
	 */
	public final boolean isReady() {
		return isShowing();
	}

	public final void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public final void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	/**
	 * @return the style that an alert's style attributes go to
	 */
	public final Style getStyleTarget() {
		return getUnselectedStyle();
	}
}

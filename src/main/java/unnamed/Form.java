package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A screen: a title, the content laid out between it and a bar of two soft buttons (the first
 * command, and the second or a menu of the others), optional scrolling, named fields and the form
 * data a submit sends.
 */
public class Form extends Container {
	private final Label titleLabel = new Label();
	private final Container softBar = new Container();
	private final Style menuStyle = new Style();
	private final Vector commands = new Vector();
	private final Vector commandActions = new Vector();
	private final EventDispatcher dispatcher = new EventDispatcher();
	private final Hashtable fields = new Hashtable();
	private final Vector overlays = new Vector();
	private boolean hasFormData;
	private Attributes formData;
	private boolean scrollX;
	private boolean scrollY;
	private int scrollLeft;
	private int scrollTop;
	private Component focused;
	private Component pressed;
	private Dialog menu;
	/** The form whose menu this is. */
	Form owner;

	public Form() {
		getUnselectedStyle().setTransparency(255);
		titleLabel.getUnselectedStyle().setBackgroundColor(0x333333);
		titleLabel.getUnselectedStyle().setForegroundColor(0xffffff);
		titleLabel.getUnselectedStyle().setTransparency(255);
		titleLabel.getUnselectedStyle().setPadding(2, 2, 2, 2);
		titleLabel.setAlign(4);
		softBar.getUnselectedStyle().setBackgroundColor(0x333333);
		softBar.getUnselectedStyle().setTransparency(255);
		softBar.setLayout(new GridLayout(1, 2));
		menuStyle.setBackgroundColor(0x333333);
		menuStyle.setForegroundColor(0xffffff);
		menuStyle.setTransparency(255);
	}

	public final Label getTitleLabel() {
		return titleLabel;
	}

	public final void setTitle(String title) {
		titleLabel.setText(title);
	}

	public final Style getTitleStyle() {
		return titleLabel.getUnselectedStyle();
	}

	/**
	 * @return the style of the soft button bar
	 */
	public final Style getInsideStyle() {
		return softBar.getUnselectedStyle();
	}

	public final Style getMenuStyle() {
		return menuStyle;
	}

	/**
	 * Adds the command: the first two get a soft button; with a third the second button opens the
	 * menu.
	 */
	public final void addCommand(Command command) {
		commands.addElement(command);
		if (commands.size() > 2) {
			getButton(1).setText("Menu");
			return;
		}
		final int index = commands.size() - 1;
		Button button = new Button(command.getText());
		Style[] styles = {button.getUnselectedStyle(), button.getSelectedStyle(), button.getPressedStyle()};
		for (int i = 0; i < styles.length; i++) {
			styles[i].setTransparency(0);
			styles[i].setBorder(null);
		}
		button.getUnselectedStyle().setForegroundColor(0xffffff);
		button.setFocusable(false);
		button.setAlign(4);
		button.setAction(new CommandListener() {
			public void onCommand(Command c) {
				// The command count is checked at click time, so the second button opens the menu
				// once a third command has been added later.
				runCommand(index, index == 1 && commands.size() > 2);
			}
		});
		softBar.add(button);
	}

	public final int getButtonCount() {
		return softBar.getChildCount();
	}

	public final Button getButton(int i) {
		return (Button) softBar.getChild(i);
	}

	public final void addCommandAction(Attributes action) {
		commandActions.addElement(action);
	}

	public final Attributes getAction(int i) {
		return (Attributes) commandActions.elementAt(i);
	}

	/**
	 * The handler gets an ActionEvent for each command run on this form.
	 */
	public final void setCommandListener(ActionHandler handler) {
		dispatcher.addListener(handler);
	}

	final void fireCommand(int i) {
		if (i >= 0 && i < commands.size()) {
			dispatcher.fireActionEvent(new ActionEvent((Command) commands.elementAt(i)));
		}
	}

	/**
	 * Closes the menu, then runs the command; the menu button instead opens the menu if it was
	 * closed.
	 */
	private void runCommand(int i, boolean menuButton) {
		// Any open menu is closed first, so pressing the menu button while the menu is open only
		// closes it.
		boolean open = menu != null;
		if (open) {
			menu.close();
			menu = null;
			getButton(1).setFocused(false);
		}
		if (!menuButton) {
			fireCommand(i);
		} else if (!open) {
			openMenu();
		}
	}

	/**
	 * Shows the commands after the first, one item each in the menu style, at the right above
	 * the soft buttons.
	 */
	private void openMenu() {
		menu = new Dialog() {
			public Style getStyle() {
				return menuStyle;
			}
		};
		menu.owner = this;
		menu.setLayout(new VerticalLayout());
		menu.setScrollY(true);
		// Starts at 1 because the first command has its own soft button and stays out of the menu.
		for (int i = 1; i < commands.size(); i++) {
			final int index = i;
			Button item = new Button(((Command) commands.elementAt(i)).getText());
			Style[] styles = {item.getUnselectedStyle(), item.getSelectedStyle(), item.getPressedStyle()};
			for (int j = 0; j < styles.length; j++) {
				styles[j].setFont(menuStyle.getFont());
				styles[j].setBorder(null);
			}
			item.getUnselectedStyle().setTransparency(0);
			item.getUnselectedStyle().setForegroundColor(menuStyle.getForeground());
			item.setAction(new CommandListener() {
				public void onCommand(Command c) {
					runCommand(index, false);
				}
			});
			menu.add(item);
		}
		int width = Math.min(menu.getPreferredWidth(), getWidth());
		int height = Math.min(menu.getPreferredHeight(), getHeight() - getSoftBarHeight());
		// For a 240x320 form with a 20-high soft bar and a menu wanting 100x300, the margins are
		// top 0, bottom 20, left 140 and right 0. The menu sits flush right above the bar.
		menu.show(getHeight() - getSoftBarHeight() - height, getSoftBarHeight(), getWidth() - width, 0, false, false);
		getButton(1).setFocused(true);
	}

	public final void setHasFormData(boolean hasFormData) {
		this.hasFormData = hasFormData;
	}

	public final boolean isNamed() {
		return hasFormData;
	}

	public final void setFormData(Attributes formData) {
		this.formData = formData;
	}

	/**
	 * @return the formdata: submit URL, method and fields
	 */
	public final Attributes getSubmitInfo() {
		return formData;
	}

	public final void addNamed(String name, Component field) {
		fields.put(name, field);
	}

	public final Object getField(String name) {
		return fields.get(name);
	}

	public final Hashtable getFields() {
		return fields;
	}

	public final void setScrollable(boolean scrollable) {
		scrollX = scrollable;
		scrollY = scrollable;
	}

	public final void setScrollX(boolean scrollX) {
		this.scrollX = scrollX;
	}

	public final void setScrollY(boolean scrollY) {
		this.scrollY = scrollY;
	}

	/**
	 * Shows this form on the display.
	 */
	public void flush() {
		Platform.getInstance().setCurrent(this);
	}

	/**
	 * Lays the form out again and repaints it, after its content changed.
	 */
	public final void refresh() {
		layoutContainer();
		Platform.getInstance().refresh();
	}

	/**
	 * @return the form, which takes renderables painted over its content
	 */
	public final Form getLayer() {
		return this;
	}

	public final void accept(Renderable renderable) {
		overlays.addElement(renderable);
		Platform.getInstance().refresh();
	}

	private boolean hasTitle() {
		// An icon alone counts as a title. Null or empty text with no icon hides the title and
		// gives it no height.
		return titleLabel.getText() != null && titleLabel.getText().length() > 0 || titleLabel.getIcon() != null;
	}

	private int getTitleHeight() {
		return hasTitle() ? titleLabel.getPreferredHeight() : 0;
	}

	private int getSoftBarHeight() {
		return commands.isEmpty() ? 0 : softBar.getPreferredHeight();
	}

	public int getLayoutY() {
		return getTitleHeight() + super.getLayoutY();
	}

	public int getLayoutWidth() {
		int width = super.getLayoutWidth();
		// While scrolling, the layout area grows to fit the content but never shrinks below the
		// view.
		return scrollX ? Math.max(width, measureContent().getWidth()) : width;
	}

	public int getLayoutHeight() {
		return scrollY ? Math.max(getViewHeight(), measureContent().getHeight()) : getViewHeight();
	}

	/**
	 * @return the height of the content area between the title and the soft buttons
	 */
	private int getViewHeight() {
		// A form 320 high with a 20 title, a 20 soft bar and insets of 2 at indices 0 and 2 leaves
		// a view 276 high.
		return getHeight() - getTitleHeight() - getSoftBarHeight()
				- getStyle().getInset(false, 0) - getStyle().getInset(false, 2);
	}

	/**
	 * @return the content's size with the title and the soft buttons
	 */
	protected Dimensions measurePreferred() {
		Dimensions size = super.measurePreferred();
		size.setHeight(size.getHeight() + getTitleHeight() + getSoftBarHeight());
		return size;
	}

	private Dimensions measureContent() {
		Dimensions size = super.measurePreferred();
		return new Dimensions(size.getWidth() - getStyle().getInset(false, 1) - getStyle().getInset(false, 3),
				size.getHeight() - getStyle().getInset(false, 0) - getStyle().getInset(false, 2));
	}

	public void layoutContainer() {
		super.layoutContainer();
		titleLabel.setBounds(0, 0, getWidth(), getTitleHeight());
		softBar.setBounds(0, getHeight() - getSoftBarHeight(), getWidth(), getSoftBarHeight());
		softBar.layoutContainer();
	}

	/**
	 * Paints the background, the scrolled content, the renderables over it, the title and the
	 * soft buttons.
	 */
	public final void apply(Painter g) {
		Skin.getInstance().getRenderer().paintBackground(g, this);
		// Content is offset by the scroll and painted first, so the overlays, the title and the
		// bar stay on top and do not scroll.
		paintChildren(g, getX() - scrollLeft, getY() - scrollTop);
		for (int i = 0; i < overlays.size(); i++) {
			((Renderable) overlays.elementAt(i)).render(g, new TileRequest(getX(), getY(), getWidth(), getHeight()));
		}
		g.translate(getX(), getY());
		if (hasTitle()) {
			titleLabel.accept(g);
		}
		if (!commands.isEmpty()) {
			softBar.accept(g);
		}
		g.translate(-getX(), -getY());
	}

	/**
	 * Focuses the last component that asked for focus, else the first focusable one.
	 */
	final void initFocus() {
		if (focused != null && focused.getForm() == this) {
			return;
		}
		Vector list = getFocusable();
		Component first = null;
		for (int i = 0; i < list.size(); i++) {
			Component c = (Component) list.elementAt(i);
			if (first == null || c.isFocusRequested()) {
				first = c;
			}
		}
		if (first != null) {
			setFocused(first);
		}
	}

	private Vector getFocusable() {
		Vector list = new Vector();
		collectFocusable(list);
		return list;
	}

	final void setFocused(Component c) {
		if (focused != null) {
			focused.setFocused(false);
		}
		focused = c;
		c.setFocused(true);
		scrollToVisible(c);
		Platform.getInstance().refresh();
	}

	/**
	 * Scrolls so that the component lies inside the content area.
	 */
	private void scrollToVisible(Component c) {
		int top = 0;
		int left = 0;
		// c must be inside this form, because the loop stops only on reaching it.
		for (Component p = c; p != this; p = p.parent) {
			top += p.getY();
			left += p.getX();
		}
		int areaTop = getLayoutY();
		int areaHeight = getViewHeight();
		if (scrollY) {
			// The form scrolls the least distance: it aligns the top when the component is above
			// the area, else the bottom. A component taller than the area ends up aligned by its
			// bottom.
			if (top - scrollTop < areaTop) {
				scrollTop = top - areaTop;
			} else if (top + c.getHeight() - scrollTop > areaTop + areaHeight) {
				scrollTop = top + c.getHeight() - areaTop - areaHeight;
			}
		}
		int areaWidth = super.getLayoutWidth();
		if (scrollX) {
			if (left - scrollLeft < super.getLayoutX()) {
				scrollLeft = left - super.getLayoutX();
			} else if (left + c.getWidth() - scrollLeft > super.getLayoutX() + areaWidth) {
				scrollLeft = left + c.getWidth() - super.getLayoutX() - areaWidth;
			}
		}
	}

	/**
	 * Soft keys run the commands, up/down (left/right) move the focus or scroll, other keys go to
	 * the focused component.
	 */
	final void keyEvent(int keyCode, int gameAction, boolean pressedDown) {
		// -6 and -7 are taken as the left and right soft keys. A menu passes them on to its form,
		// so that form's buttons handle them.
		if (keyCode == -6 || keyCode == -7) {
			int i = keyCode == -6 ? 0 : 1;
			if (owner != null) {
				owner.keyEvent(keyCode, gameAction, pressedDown);
			} else if (i < getButtonCount()) {
				getButton(i).keyEvent(0, Canvas.FIRE, pressedDown);
			}
			return;
		}
		int step = gameAction == Canvas.UP || gameAction == Canvas.LEFT ? -1
				: gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT ? 1 : 0;
		if (step != 0) {
			if (pressedDown) {
				moveFocus(step, gameAction == Canvas.UP || gameAction == Canvas.DOWN);
			}
		} else if (focused != null) {
			focused.keyEvent(keyCode, gameAction, pressedDown);
		}
	}

	private void moveFocus(int step, boolean vertical) {
		Vector list = getFocusable();
		int i = focused == null ? -1 : list.indexOf(focused);
		// At either end of the list the form scrolls instead, but only for up or down and only
		// with scrollY.
		if (i + step >= 0 && i + step < list.size()) {
			setFocused((Component) list.elementAt(i + step));
		} else if (vertical && scrollY) {
			int max = Math.max(0, getLayoutHeight() - (getHeight() - getTitleHeight() - getSoftBarHeight()));
			// Each press moves 20 pixels, clamped to 0..max. With a layout height of 500 and a
			// 280-high view, max is 220.
			scrollTop = Math.max(0, Math.min(max, scrollTop + step * 20));
			Platform.getInstance().refresh();
		}
	}

	/**
	 * A press on a soft button presses it; on a component it focuses and presses it; the release
	 * clicks it. Below a menu the press goes to the soft buttons of the menu's form.
	 */
	final void pointerEvent(int px, int py, boolean pressedDown) {
		int bx = px - getX();
		int by = py - getY();
		// A menu passes presses below its own bottom to its form, so the soft buttons stay usable
		// under it.
		if (owner != null && by >= getHeight()) {
			owner.pointerEvent(px, py, pressedDown);
			return;
		}
		Component c;
		if (!commands.isEmpty() && by >= softBar.getY()) {
			// The bar is split in halves. On a 240-wide form, x 0..119 is button 0 and x 120..239
			// is button 1. Math.max avoids a division by zero.
			int i = bx * 2 / Math.max(1, getWidth());
			c = i < getButtonCount() ? getButton(i) : null;
		} else {
			c = getComponentAt(bx + scrollLeft, by + scrollTop);
			// A press on a non-focusable component goes to its nearest focusable parent. When none
			// exists, c is null.
			while (c != null && !c.isFocusable()) {
				c = c.parent;
			}
		}
		if (pressedDown) {
			pressed = c;
			if (c != null) {
				if (c.isFocusable()) {
					setFocused(c);
				}
				c.keyEvent(0, Canvas.FIRE, true);
			}
		} else if (pressed != null) {
			pressed.keyEvent(0, Canvas.FIRE, false);
			pressed = null;
		}
	}

	boolean tick() {
		return focused != null && focused.tick();
	}
}

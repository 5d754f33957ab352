package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class InputTest {
	@BeforeClass
	public static void app() throws Exception {
		Emu.runApp();
	}

	static Form page(String more, String items) {
		// Wraps the items in a complete page and shows it the way a server answer would.
		return Emu.show("{\"type\":1,\"form\":{\"layout\":11,\"title\":\"T\"" + more + ",\"components\":[" + items + "]}}");
	}

	static void keys(int n, int action) {
		while (n-- > 0) {
			// Key code 0, so only the game action counts.
			Emu.press(0, action);
		}
	}

	static void tap(int x, int y) {
		Platform.getInstance().pointerEvent(x, y, true);
		Platform.getInstance().pointerEvent(x, y, false);
		Emu.sync();
	}

	/** Waits until the title (0), form (1) or lcdui screen (2) shown is want. */
	static void until(final int what, final Object want) throws Exception {
		assertTrue(Emu.waitFor(new Emu.Condition() {
			public boolean holds() {
				Form f = Platform.getInstance().getCurrent();
				// The what argument picks which shown thing is compared with want.
				return want.equals(what == 0 ? f.getTitleLabel().getText() : what == 1 ? f : ImageSupport.display.getCurrent());
			}
		}));
	}

	/** Up/down move the focus in order with the selected style; the form scrolls to it. */
	@Test
	public void focusMovesAndScrolls() {
		String b = "";
		for (int i = 0; i < 30; i++)
			b += ",{\"text\":[\"B\"]}";
		Form f = page(",\"scroll\":[false,true]", "[\"buttons\"" + b + "]");
		Component b0 = f.getChild(0), b1 = f.getChild(1);
		keys(1, Canvas.DOWN);
		assertTrue(b1.hasFocus() && !b0.hasFocus());
		assertSame(b1.getSelectedStyle(), b1.getStyle());
		assertSame(b0.getUnselectedStyle(), b0.getStyle());
		// 1 + 28 moves reach button 29, the last one; the tap near the bottom edge hits it only if
		// the form has scrolled.
		keys(28, Canvas.DOWN);
		tap(1, f.getHeight() - 2); // the last button, if scrolled into view
		assertTrue(f.getChild(29).hasFocus());
		// 29 moves up return to button 0, and its Y is read after scrolling back.
		keys(29, Canvas.UP);
		tap(1, b0.getY() + 1);
		assertTrue(b0.hasFocus());
	}

	/** Fire toggles a check box and runs a button's action. */
	@Test
	public void fireTogglesAndRunsAction() throws Exception {
		// The check box starts with the focus; index.json is the page titled "Zenrivo demo".
		Form f = page("", "[\"checkbox\",{\"text\":[\"C\"]}],[\"buttons\",{\"text\":[\"Go\"],\"action\":{\"new_page\":\"index.json\"}}]");
		CheckBox c = (CheckBox) f.getChild(0);
		keys(1, Canvas.FIRE);
		assertTrue(c.isChecked());
		keys(1, Canvas.FIRE);
		assertFalse(c.isChecked());
		keys(1, Canvas.DOWN);
		keys(1, Canvas.FIRE);
		until(0, "Zenrivo demo");
	}

	/** Fire on the focused field: the text box it opened (blocking the UI), or null. */
	static TextBox fire(final ImageSupport d) throws Exception {
		final boolean[] ran = new boolean[1];
		Platform.getInstance().keyEvent(0, Canvas.FIRE, true);
		Platform.getInstance().keyEvent(0, Canvas.FIRE, false);
		// While the native box is open the UI thread is blocked, so this marker runs only if no
		// box opened.
		Platform.getInstance().post(new Runnable() {
			public void run() {
				ran[0] = true;
			}
		});
		Emu.waitFor(new Emu.Condition() {
			public boolean holds() {
				return ran[0] || d.textBox != null;
			}
		});
		return d.textBox;
	}

	/** Editable fields take text from the native box, read-only or non-editable ones do not. */
	@Test
	public void textEntryThroughNativeBox() throws Exception {
		Form f = page("", "[\"textfields\",{\"text\":[\"a\"]},{\"set\":[true,true]},{\"set\":[false,false]}]");
		ImageSupport d = Platform.getInstance().getDriver();
		GameCanvasView v = (GameCanvasView) ImageSupport.getDisplayable(d);
		TextBox box = fire(d);
		until(2, box);
		assertEquals("a", box.getString());
		box.setString("hello");
		v.commandAction(ImageSupport.okCommand, box);
		until(2, v);
		// Lets the UI thread apply the committed text before it is read.
		Emu.sync();
		assertEquals("hello", ((TextField) f.getChild(0)).getText());
		for (int i = 0; i < 2; i++) {
			keys(1, Canvas.DOWN);
			box = fire(d);
			// Closes an unexpected box so the UI thread is not left blocked when the assertion
			// fails.
			if (box != null) {
				v.commandAction(ImageSupport.okCommand, box);
			}
			assertNull(box);
		}
	}

	/** A tap focuses and clicks a component. */
	@Test
	public void tapClicks() throws Exception {
		Form first = page("", "[\"buttons\",{\"text\":[\"B\"]}],[\"checkbox\",{\"text\":[\"C\"]}]");
		Component c = first.getChild(1);
		tap(c.getX() + 1, c.getY() + 1);
		assertTrue(c.hasFocus() && ((CheckBox) c).isChecked());
	}

	/**
	 * Soft keys: the left runs the first command on release, pressed style while held; the right
	 * runs the second of two, nothing with one, and opens and closes the menu with four.
	 */
	@Test
	public void softKeyCommands() throws Exception {
		String back = "{\"text\":\"B\",\"action\":{\"back\":\"\"}}";
		String actions = "{\"text\":\"Z\",\"action\":{\"new_page\":\"actions.json\"}}";
		Form first = page("", "");
		Form one = page(",\"commands\":[" + back + "]", "");
		// With a single command the right soft key does nothing, so the same page stays.
		Emu.press(-7, 0);
		until(1, one);
		Platform.getInstance().keyEvent(-6, 0, true);
		Emu.sync();
		// While held, the left soft key shows the pressed style and does not run the command yet.
		assertSame(one.getButton(0).getPressedStyle(), one.getButton(0).getStyle());
		assertSame(one, Platform.getInstance().getCurrent());
		Platform.getInstance().keyEvent(-6, 0, false);
		until(1, first);
		// With two commands the right soft key runs the second one.
		page(",\"commands\":[" + back + "," + actions + "]", "");
		Emu.press(-7, 0);
		until(0, "Actions");
		// With more than two commands the right button becomes "Menu"; pressing it once opens the
		// menu, and a second press closes it.
		Form four = page(",\"commands\":[" + back + "," + actions + ",{\"text\":\"C\"},{\"text\":\"D\"}]", "");
		assertEquals(2, four.getButtonCount());
		assertEquals("Menu", four.getButton(1).getText());
		Emu.press(-7, 0);
		assertSame(four.getButton(1).getSelectedStyle(), four.getButton(1).getStyle());
		Emu.press(-7, 0);
		assertSame(four.getButton(1).getUnselectedStyle(), four.getButton(1).getStyle());
		Emu.press(-6, 0); // back to the Actions page
		until(0, "Actions");
	}

	/** The menu of the first page: the right soft key opens it, down and fire run the third command. */
	@Test
	public void menuRunsCommand() throws Exception {
		page("", "[\"buttons\",{\"text\":[\"Go\"],\"action\":{\"new_page\":\"index.json\"}}]");
		keys(1, Canvas.FIRE);
		until(0, "Zenrivo demo");
		Emu.press(-7, 0);
		keys(1, Canvas.DOWN);
		keys(1, Canvas.FIRE);
		until(0, "Actions");
	}
}

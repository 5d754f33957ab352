/*
 * Builds forms from JSON page descriptions inside the running app and checks what comes out: the
 * component tree, its bounds and focus, how style attributes map to Style values, style sheets,
 * and the error dialogs for bad pages. Emu.runApp starts the app once for the class; Emu.show
 * builds each page and waits for the UI thread before the assertions run.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenrivo.controller.SplashController;

public class PageTest {
	@BeforeClass
	public static void up() throws Exception {
		Emu.runApp();
	}

	/**
	 * Every single quote becomes a double quote, so descriptions need no escaping inside Java
	 * strings; texts in them cannot hold a single quote.
	 */
	private static String page(String form) {
		return ("{'type':1,'form':{" + form + "}}").replace('\'', '"');
	}

	private static void at(Component c, int x, int y, int w, int h) {
		assertEquals(x + "," + y + "," + w + "," + h, c.getX() + "," + c.getY() + "," + c.getWidth() + "," + c.getHeight());
	}

	/**
	 * Returns the unselected style, where a description's 'usel' attributes land.
	 */
	private static Style usel(Form f, int i) {
		return f.getChild(i).getUnselectedStyle();
	}

	/** A page description becomes the form shown, its tree placed and focused. */
	@Test
	public void pageBuildsShownForm() throws Exception {
		Form f = Emu.show(page("'title':'T','layout':11,'formdata':{'submit':'s'},'title_com':{'text':['Head',2]},"
				+ "'commands':[{'text':'A','action':{'back':''}},{'text':'B'}],'components':[['labels',{'text':['L']}],"
				+ "['containers',{'layout':14,'h':60,'components':[['buttons',{'text':['N'],'blyt_al':18,'h':10}],"
				+ "['textfields',{'name':'f','blyt_al':19,'focus':true}],['checkbox',{'sel':true,'text':['C'],'blyt_al':21,'w':20}]]}],"
				+ "['textareas',{'name':'a','text':['x']}]]"));
		assertSame(f, Platform.getInstance().getCurrent());
		// Title text alignment 2 in the page is read as 3.
		assertEquals("Head3", f.getTitleLabel().getText() + f.getTitleLabel().getTextAlignment());
		assertEquals(2, f.getButtonCount());
		assertTrue(f.getAction(0).has("back"));
		// Submit info holds the 'formdata' object.
		assertEquals("s", f.getSubmitInfo().getString("submit"));
		int w = Platform.getInstance().getDisplayWidth();
		Container c = (Container) f.getChild(1);
		// Layout 14 with 'h' 60: the button with code 18 and 'h' 10 spans the top; the check box
		// with code 21 and 'w' 20 takes the left; the field with code 19 fills the rest: x 20,
		// width w-20, height 60-10 = 50.
		at(c, 0, c.getY(), w, 60);
		at(c.getChild(0), 0, 0, w, 10);
		at(c.getChild(1), 20, 10, w - 20, 50);
		at(c.getChild(2), 0, 10, 20, 50);
		assertTrue(((CheckBox) c.getChild(2)).isChecked());
		assertSame(c.getChild(1), f.getField("f"));
		assertTrue(f.getField("a") instanceof TextArea);
		// 'focus':true puts the focus on this field.
		assertTrue(c.getChild(1).hasFocus());
	}

	/** Style attributes: margin/padding sides, borders, fonts, colours, gradients, bgImage codes. */
	@Test
	public void styleMapping() throws Exception {
		String[] st = {"'margin':[1],'padding':[1,2,3,4],'border':{'type':'line','thck':3}", "'margin':[1,2],'border':{'type':'empty'}",
				"'margin':[1,2,3],'border':{'type':'round','w':4,'h':4}", "'margin':[1,2,3,4],'bmfont':[44]", "'bmfont':[45,true]",
				"'bmfont':[46,false]", "'bmfont':[99]", "'font':[0,1,16],'bgColor':5,'fgColor':6,'bgTrans':200"};
		StringBuffer s = new StringBuffer("'layout':11,'components':[['labels'");
		// 21 labels: 0 to 7 take the st entries, 8 to 10 gradients with codes 31 to 33, and 11 to
		// 20 bgImage with alignment codes 21 to 30.
		for (int i = 0; i < 21; i++) {
			s.append(",{'style':{'usel':{" + (i < 8 ? st[i] : i < 11 ? "'bgGrad':[" + (23 + i) + ",1,2]"
					: "'bgImage':['img/tile.png',false," + (10 + i) + "]") + "}}}");
		}
		Form f = Emu.show(page(s + "]]"));
		// Lists of 1 to 4 margins land on the sides as shown: the first value on side 0, the
		// second on side 3, the third on side 2, the fourth on side 1; padding on 908 follows the
		// same order.
		int[][] sides = {{1, 0, 0, 0}, {1, 0, 0, 2}, {1, 0, 3, 2}, {1, 4, 3, 2}};
		for (int i = 0; i < 4; i++) {
			for (int k = 0; k < 4; k++) {
				assertEquals(i + "/" + k, sides[i][k], usel(f, i).getMargin(k));
			}
		}
		assertEquals(4, usel(f, 0).getPadding(1));
		assertEquals(3, usel(f, 0).getBorderWidth(false, 0));
		// The line border is 3 thick, the empty one 0, the round one 1.
		assertEquals(0, usel(f, 1).getBorder().getThickness());
		assertEquals(1, usel(f, 2).getBorder().getThickness());
		// bmfont 44, 45 and 46 name the three fonts whether or not the flag is given; the unknown
		// 99 falls back to Image.getDefault().
		String[] fonts = {"Lucida_s", "Lucida_b", "Lucida_l"};
		for (int i = 0; i < 3; i++) {
			assertSame(SplashController.resources.getFont(fonts[i]), usel(f, 3 + i).getFont());
		}
		assertSame(Image.getDefault(), usel(f, 6).getFont());
		Style t = usel(f, 7);
		// The system font is compared by height and text width, not by identity.
		assertEquals(Font.getFont(0, 1, 16).getHeight(), t.getFont().getHeight());
		assertEquals(Font.getFont(0, 1, 16).stringWidth("Wide"), t.getFont().stringWidth("Wide"));
		// bgTrans 200 is read as a signed byte: 200-256 = -56.
		assertEquals("5,6,-56", t.getBackground() + "," + t.getForeground() + "," + t.getTransparency());
		// Entry i belongs to label 8+i: gradient codes 31 to 33 give modes 7, 6, 8; image codes 21
		// to 26 give mode 5 with the listed alignments; codes 27 to 30 give modes 1 to 4.
		int[] mode = {7, 6, 8, 5, 5, 5, 5, 5, 5, 1, 2, 3, 4}, align = {-91, -94, -95, -91, -93, -92};
		for (int i = 0; i < 13; i++) {
			Style g = usel(f, 8 + i);
			assertEquals("mode " + i, mode[i], g.getFillMode());
			if (i < 3) {
				assertEquals(1 + "," + 2, g.getGradientStart() + "," + g.getGradientEnd());
			} else if (i < 9) {
				assertEquals("align " + i, align[i - 3], g.getImageAlign());
			}
		}
	}

	/** style_url: the sheet is fetched; ids resolve through it, replacing the inline style; an unknown id styles nothing. */
	@Test
	public void styleSheet() throws Exception {
		Emu.show(page("'style_url':'style.json','layout':11,'components':[['labels',{'style':{'id':'bm44','usel':{'fgColor':5}}},"
				+ "{'style':{'id':'nope','usel':{'fgColor':5}}}],['buttons',{'style':{'id':'button'}}]],'style':{'id':'page'}"));
		final Form f = FormBuilder.getInstance().currentForm;
		// The sheet arrives later, so the test waits until the form is shown with its three
		// children.
		assertTrue(Emu.waitFor(new Emu.Condition() {
			public boolean holds() {
				return Platform.getInstance().getCurrent() == f && f.getChildCount() == 3;
			}
		}));
		assertSame(SplashController.resources.getFont("Lucida_s"), usel(f, 0).getFont());
		// The sheet's bm44 style supplies both the font and this foreground, replacing the inline
		// fgColor 5.
		assertEquals(3355443, usel(f, 0).getForeground());
		assertEquals(0, usel(f, 1).getForeground());
		Button b = (Button) f.getChild(2);
		// The button id sets padding side 3 to 6 in the unselected, selected and pressed styles
		// alike.
		assertEquals("6,6,6", usel(f, 2).getPadding(3) + "," + b.getSelectedStyle().getPadding(3) + "," + b.getPressedStyle().getPadding(3));
		// The page's style id reaches the title style.
		assertEquals(3050327, f.getTitleStyle().getBackground());
	}

	/** A syntax error, or a missing key in the form, shows its message in a dialog over the form. */
	@Test
	public void errorsShowDialog() throws Exception {
		// Reads Platform's private dialogs vector by reflection to reach the dialog just opened.
		Field field = Platform.class.getDeclaredField("dialogs");
		field.setAccessible(true);
		Vector dialogs = (Vector) field.get(Platform.getInstance());
		// The first page lacks a comma and fails to parse at offset 31; the second uses layout 14
		// with a label that has no 'blyt_al'.
		String[] bad = {"{'type':1,'form':{'title':'x' 'layout':11}}".replace('\'', '"'),
				page("'layout':14,'components':[['labels',{'text':['x']}]]")};
		String[] msg = {"Expected a ',' or '}' at 31", "JSONObject[\"blyt_al\"] not found."};
		for (int i = 0; i < 2; i++) {
			Form shown = Platform.getInstance().getCurrent();
			Emu.show(bad[i]);
			// The form shown before stays current; the dialog's first child holds the error text,
			// and the left soft key (-6) closes it.
			assertSame(shown, Platform.getInstance().getCurrent());
			Dialog d = (Dialog) dialogs.lastElement();
			assertTrue(d.isShowing());
			assertEquals(msg[i], ((TextArea) d.getChild(0)).getText());
			Emu.press(-6, 0);
			assertFalse(d.isShowing());
		}
	}
}

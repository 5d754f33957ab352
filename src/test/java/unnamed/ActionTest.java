package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.zenrivo.controller.SplashController;
import java.lang.reflect.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.Semaphore;
import javax.microedition.lcdui.Canvas;
import org.junit.*;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** Actions from form commands (ActionDispatcher) and buttons (CommandDispatcher). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActionTest {
	/**
	 * This is shared by all tests, and entries are kept in call order.
	 */
	static final Vector calls = new Vector(); // URLs opened, "destroyed"

	@BeforeClass
	public static void setUp() throws Exception {
		Emu.runApp();
		// The proxy records platformRequest and notifyDestroyed instead of running them. Every
		// other call goes to the real emulator.
		final MicroEmulator real = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class[] {MicroEmulator.class}, (p, m, a) -> {
					String n = m.getName();
					if (n.equals("platformRequest") || n.equals("notifyDestroyed")) {
						calls.add(a[0] instanceof String ? a[0] : "destroyed");
						// platformRequest returns a boolean, so it gets FALSE. notifyDestroyed is
						// void, so it gets null.
						return n.startsWith("p") ? Boolean.FALSE : null;
					}
					return m.invoke(real, a);
				}));
	}

	static Form current() {
		return Platform.getInstance().getCurrent();
	}

	/** Shows a page from its form attributes, with ' for ". */
	static Form show(String form) throws Exception {
		// Single quotes become double quotes, so no value in these tests can contain a '.
		final Form f = Emu.show(("{'type':1,'form':{" + form + "}}").replace('\'', '"'));
		assertTrue(Emu.waitFor(() -> current() == f));
		return f;
	}

	static Form next(final Form before) throws Exception {
		assertTrue(Emu.waitFor(() -> current() != before));
		return current();
	}

	/** new_page: loading screen while the page is fetched, page shown, loading hidden; back. */
	@Test
	public void a_newPageAndBack() throws Exception {
		final Semaphore gate = new Semaphore(0);
		// Port 0 lets the system pick a free port.
		HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		hs.createContext("/", ex -> {
			// The response is held until the gate opens, so the loading dialog can be checked
			// while the fetch is pending.
			gate.acquireUninterruptibly();
			byte[] b = "{'type':1,'form':{'title':'N','commands':[{'text':'B','action':{'back':''}}]}}".replace('\'', '"').getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		hs.start();
		Form start = show("'commands':[{'text':'Go','action':{'new_page':'http://127.0.0.1:" + hs.getAddress().getPort() + "/n'}}]");
		// The loading dialog is only reachable through this private field.
		Field f = SplashController.class.getDeclaredField("screen");
		f.setAccessible(true);
		Emu.press(-6, 0);
		Dialog loading = (Dialog) f.get(SplashController.getInstance());
		assertTrue(loading.isShowing());
		gate.release();
		Form n = next(start);
		assertEquals("N", n.getTitleLabel().getText());
		assertFalse(loading.isShowing());
		Emu.press(-6, 0);
		// Going back shows the same Form instance, not a rebuilt one.
		assertSame(start, next(n));
		hs.stop(0);
	}

	static void assertAlert(int bg) {
		Dialog d = FormBuilder.getInstance().container;
		assertTrue(d.isShowing());
		// margin [10,20,30,40] places the dialog the same way from both dispatchers
		assertEquals("40,10," + (Platform.getInstance().getDisplayWidth() - 60) + "," + (Platform.getInstance().getDisplayHeight() - 40),
				d.getX() + "," + d.getY() + "," + d.getWidth() + "," + d.getHeight());
		// The expected position is x 40 and y 10, with width = display - 60 and height = display -
		// 40. A 240-wide display gives a width of 180.
		assertEquals(bg, d.getStyleTarget().getBackground());
	}

	/** alert: inline style and timeout from a command; style id from the sheet from a button; dispose. */
	@Test
	public void b_alert() throws Exception {
		String alert = "{'alert':{'margin':[10,20,30,40],";
		show("'style_url':'style.json','commands':[{'text':'A','action':" + alert + "'timeout':1000,'style':{'bgColor':4660},'dialog':{}}}}],"
				+ "'components':[['buttons',{'text':['B'],'action':" + alert
				+ "'style':{'id':'alert'},'dialog':{'components':[['buttons',{'text':['OK'],'action':{'dispose':''}}]]}}}}]]");
		Emu.press(-6, 0);
		assertAlert(4660);
		final Dialog d = FormBuilder.getInstance().container;
		// This waits for the 1000 ms timeout to close the first alert before the button is
		// pressed.
		assertTrue(Emu.waitFor(() -> !d.isShowing()));
		Emu.press(0, Canvas.FIRE);
		// This background comes from the "alert" id in style.json.
		assertAlert(3050327);
		Emu.press(0, Canvas.FIRE); // the dialog's OK button
		assertFalse(FormBuilder.getInstance().container.isShowing());
	}

	static Set received(Form before) throws Exception {
		Form f = next(before);
		assertEquals("Received", f.getTitleLabel().getText());
		Set s = new HashSet();
		for (int i = 0; i < f.getChildCount() - 1; i++) { // the last label lists cookies
			s.add(((Label) f.getChild(i)).getText());
		}
		return s;
	}

	/** submit sends all named fields, or the listed ones, by GET or POST and shows the answer. */
	@Test
	public void c_submit() throws Exception {
		// The value mixes a space, & and =, plus non-ASCII characters, to exercise encoding.
		String v = "x y&z=\u00e7\u20ac";
		// The second text field has no name, so it is never sent.
		String fields = "['textfields',{'name':'a','text':['" + v + "']},{'text':['u']}],['textareas',{'name':'b','text':['2']}]";
		Form f = show("'formdata':{'submit':'s','method':'GET'},'components':[" + fields
				+ "],'commands':[{'text':'S','action':{'submit':''}}]");
		Emu.press(-6, 0);
		// A set is compared, so field order does not matter.
		assertEquals(new HashSet(Arrays.asList(new String[] {"a = " + v, "b = 2"})), received(f));
		f = show("'formdata':{'submit':'s','method':'POST','fields':['b']},'components':[" + fields
				+ ",['buttons',{'text':['P'],'focus':true,'action':{'submit':''}}]]");
		Emu.press(0, Canvas.FIRE);
		assertEquals(Collections.singleton("b = 2"), received(f));
		// a listed name with no field on the page is left out, from a command and from a button
		String listed = "'formdata':{'submit':'s','fields':['zz','a']},'components':[" + fields
				+ ",['buttons',{'text':['P'],'focus':true,'action':{'submit':''}}]],'commands':[{'text':'S','action':{'submit':''}}]";
		f = show(listed);
		Emu.press(-6, 0);
		assertEquals(Collections.singleton("a = " + v), received(f));
		f = show(listed);
		Emu.press(0, Canvas.FIRE);
		assertEquals(Collections.singleton("a = " + v), received(f));
	}

	/** plat_req and submit "out" hand their URL to platformRequest, from a command and a button. */
	@Test
	public void d_platformRequest() throws Exception {
		String pr = "{'plat_req':'http://h/p'}", out = "{'submit':'out'}";
		show("'formdata':{'submit':'http://h/o?k=1'},'commands':[{'text':'P','action':" + pr + "},{'text':'O','action':" + out
				+ "}],'components':[['buttons',{'text':['P'],'focus':true,'action':" + pr + "},{'text':['O'],'action':" + out
				+ "}],['textfields',{'name':'a','text':['x y&\u00e7']}]]");
		calls.clear();
		Emu.press(-6, 0);
		Emu.press(-7, 0);
		Emu.press(0, Canvas.FIRE);
		Emu.press(0, Canvas.DOWN);
		Emu.press(0, Canvas.FIRE);
		// The fields are appended with & because the URL already has a query. Space becomes +, &
		// becomes %26 and ç becomes %C3%A7.
		String o = "http://h/o?k=1&a=x+y%26%C3%A7";
		// The order is command P, command O, button P, then the down key moves focus to button O.
		assertEquals(Arrays.asList(new String[] {"http://h/p", o, "http://h/p", o}), calls);
	}

	/** Last: plat_req_c opens the URL, then exits: the end-ad stand-in destroys the MIDlet. */
	@Test
	public void z_openAndExit() throws Exception {
		show("'commands':[{'text':'E','action':{'plat_req_c':'http://h/e'}}]");
		calls.clear();
		Platform.getInstance().keyEvent(-6, 0, true); // no Emu.press: exit stops the UI thread
		Platform.getInstance().keyEvent(-6, 0, false);
		assertTrue(Emu.waitFor(() -> calls.contains("destroyed")));
		assertEquals(Arrays.asList(new String[] {"http://h/e", "destroyed"}), calls);
	}
}

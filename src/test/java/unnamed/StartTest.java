package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.Headless;

public class StartTest {
	/** Job 1: the MIDlet starts, passes the start ad, and shows the first page from the server. */
	@Test
	public void startShowsFirstPage() throws Exception {
		Class.forName("PageServer").getMethod("start", new Class[] {String.class, int.class})
				.invoke(null, new Object[] {"stubs/pages", new Integer(8080)});
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "com.zenrivo.controller.ZenrivoMidlet"});
		long end = System.currentTimeMillis() + 20000;
		Form form = null;
		while (System.currentTimeMillis() < end && (form == null || form.getChildCount() == 0
				|| Platform.getInstance().getCurrent() != form)) {
			Thread.sleep(100);
			form = FormBuilder.getInstance().currentForm;
		}
		assertSame(form, Platform.getInstance().getCurrent());
		assertEquals("Zenrivo demo", form.getTitleLabel().getText());
		assertEquals(3, form.getButtonCount());
		assertTrue(form.getChild(0) instanceof Button);
		assertTrue(form.getChild(0).hasFocus());
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenrivo.controller.SplashController;
import com.zenrivo.controller.ZenrivoMidlet;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Test;

public class StartTest {
	/** The MIDlet starts, passes the start ad, and shows the first page from the server. */
	@Test
	public void startShowsFirstPage() throws Exception {
		Emu.runApp();
		Form form = FormBuilder.getInstance().currentForm;
		assertSame(form, Platform.getInstance().getCurrent());
		assertEquals("Zenrivo demo", form.getTitleLabel().getText());
		assertEquals(2, form.getButtonCount());
		assertTrue(form.getChild(0) instanceof Button);
		assertTrue(form.getChild(0).hasFocus());
		// the platform resumes the app after a pause: the page stays, nothing starts again
		Field midlet = SplashController.class.getDeclaredField("midlet");
		midlet.setAccessible(true);
		Method startApp = ZenrivoMidlet.class.getDeclaredMethod("startApp");
		startApp.setAccessible(true);
		startApp.invoke(midlet.get(SplashController.getInstance()));
		Thread.sleep(1000);
		Emu.sync();
		assertSame(form, Platform.getInstance().getCurrent());
	}
}

/*
 * Runs the app against the page server once for the class and checks how pictures reach
 * components: scaling, GIF frames and the record-store cache, and what HTTP requests send:
 * headers, cookies over a redirect and error reporting. Downloads finish on other threads, so each
 * check polls with Emu.waitFor, and lambdas serve as the conditions and the data callbacks.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

public class NetworkTest {
	@BeforeClass
	public static void boot() throws Exception {
		Emu.runApp();
	}

	/**
	 * Wraps the component JSON in a form whose title has the logo_sel.png picture scaled to width
	 * 10, which the first test checks.
	 */
	private static Form show(String components) {
		return Emu.show("{\"type\":1,\"form\":{\"layout\":11,\"title_com\":{\"text\":[\"T\"],\"img\":[\"img/logo_sel.png\",false,10]},"
				+ "\"components\":[" + components + "]}}");
	}

	/** Title, label, button states 1-3 and background pictures land where the page says, scaled. */
	@Test
	public void picturesArriveInPlaceScaled() throws Exception {
		Form f = show("[\"labels\",{\"text\":[\"L\"],\"img\":[\"img/logo.png\",false,16,4],"
				+ "\"style\":{\"usel\":{\"bgImage\":[\"img/tile.png\",false,28]}}}],[\"buttons\",{\"text\":[\"B\"],"
				+ "\"img\":[\"img/logo.png\",false],\"img_s\":[\"img/logo_sel.png\",false,20],\"img_p\":[\"img/logo.png\",false,24,12]}]");
		final Label t = f.getTitleLabel(), l = (Label) f.getChild(0);
		final Button b = (Button) f.getChild(1);
		final Style s = l.getStyle();
		// Waits until all six pictures have arrived, since each loads separately.
		assertTrue(Emu.waitFor(() -> t.getIcon() != null && l.getIcon() != null && s.getPicture() != null
				&& b.getIcon() != null && b.getSelectedIcon() != null && b.getPressedIcon() != null));
		assertEquals(10, t.getIcon().getWidth());
		// height scales the width-scaled picture, keeping its proportions
		assertEquals(4, l.getIcon().getWidth());
		assertEquals(4, l.getIcon().getHeight());
		// Without a size the button picture keeps the file's own width, 32; the selected one is
		// scaled to 20, and the pressed one, asked for 24 and then height 12, ends 12 wide.
		assertEquals(32, b.getIcon().getWidth());
		assertEquals(20, b.getSelectedIcon().getWidth());
		assertEquals(12, b.getPressedIcon().getWidth());
		// bgImage alignment 28 tiles the picture both ways
		assertEquals(2, s.getFillMode());
		javax.microedition.lcdui.Image buf = javax.microedition.lcdui.Image.createImage(20, 12);
		// Paints the label's background into a 20x12 buffer: pixel i lies at column i%20 and row
		// i/20, and must equal the tile pixel at (column mod 8, row mod 8), the tile being 8
		// pixels wide.
		new TileLayerRenderer(l).render(new Painter(buf.getGraphics()), new TileRequest(0, 0, 20, 12));
		int[] out = new Picture(buf).getRgb(), tile = s.getPicture().getRgb();
		for (int i = 0; i < out.length; i++) {
			assertEquals(tile[i / 20 % 8 * 8 + i % 20 % 8], out[i]);
		}
	}

	/** An animated GIF moves to its next frame as the app paints it. */
	@Test
	public void gifAnimatesWhenPainted() throws Exception {
		final Label l = (Label) show("[\"labels\",{\"text\":[\"A\"],\"img\":[\"img/anim.gif\",false]}]").getChild(0);
		assertTrue(Emu.waitFor(() -> l.getIcon() != null));
		// Copies the pixels of frame 0, then waits until the picture's frame 0 shows different
		// pixels.
		final int[] first = l.getIcon().getFrame(0).getRgb();
		assertTrue(Emu.waitFor(() -> !Arrays.equals(first, l.getIcon().getFrame(0).getRgb())));
	}

	/** With the cache flag the bytes go to a record store named by the URL, and load hands them over at once. */
	@Test
	public void cacheFlagKeepsBytes() throws Exception {
		// The first label asks for caching, the second does not.
		Form f = show("[\"labels\",{\"img\":[\"img/logo.png\",true]},{\"img\":[\"img/logo_sel.png\",false]}]");
		final Label a = (Label) f.getChild(0), b = (Label) f.getChild(1);
		assertTrue(Emu.waitFor(() -> a.getIcon() != null && b.getIcon() != null));
		byte[] png = Files.readAllBytes(Paths.get("stubs/pages/img/logo.png"));
		// Opening with create false requires the store to exist; record 1 must hold the file's
		// bytes unchanged.
		RecordStore rs = RecordStore.openRecordStore("img/logo.png", false);
		assertArrayEquals(png, rs.getRecord(1));
		rs.closeRecordStore();
		final byte[][] got = new byte[1][];
		// For a cached URL load calls back with the bytes before it returns and returns null; for
		// the uncached one it returns a non-null value.
		assertNull(NetworkManager.getInstance().load("img/logo.png", d -> got[0] = d, null));
		assertArrayEquals(png, got[0]);
		assertNotNull(NetworkManager.getInstance().load("img/logo_sel.png", d -> got[0] = d, null));
	}

	/** Headers, cookie round trip over a 302, image caching and must-revalidate; errors reported. */
	@Test
	public void headersCookiesRedirectRevalidate() throws Exception {
		final Headers[] seen = new Headers[1];
		// Port 0 picks a free port. Path /r answers 302 with a cookie and a Location pointing to
		// /p; any other path records the request headers and answers with three bytes and
		// must-revalidate.
		HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + srv.getAddress().getPort();
		srv.createContext("/", x -> {
			Headers h = x.getResponseHeaders();
			if (x.getRequestURI().getPath().equals("/r")) {
				h.add("Set-Cookie", "t6=yes; Path=/");
				h.add("Location", base + "/p");
				x.sendResponseHeaders(302, -1);
			} else {
				seen[0] = x.getRequestHeaders();
				h.add("Content-Type", "image/png");
				h.add("Cache-Control", "must-revalidate");
				x.sendResponseHeaders(200, 3);
				x.getResponseBody().write(new byte[] {1, 2, 3});
			}
			x.close();
		});
		srv.start();
		RecordStore.openRecordStore("t6junk", true).closeRecordStore();
		final byte[][] got = new byte[1][];
		// fetchNow follows the 302 from /r to /p; the callback gets the bytes from /p.
		NetworkManager.getInstance().fetchNow(base + "/r", d -> got[0] = d, null);
		assertTrue(Emu.waitFor(() -> got[0] != null));
		// Keeps the headers of the first request to /p, which the checks at the end read.
		Headers first = seen[0];
		// a device that sets no locale sends none
		System.clearProperty("microedition.locale");
		got[0] = null;
		NetworkManager.getInstance().fetchNow(base + "/p", d -> got[0] = d, null);
		// The locale property is restored so later requests carry it again.
		System.setProperty("microedition.locale", "en");
		assertTrue(Emu.waitFor(() -> got[0] != null));
		assertNull(seen[0].getFirst("Locale"));
		seen[0] = first;
		// a runtime error in a request reaches the error handler
		final boolean[] failed = new boolean[1];
		new HttpRequestThread(base + "/p", null, "GET", d -> got[0] = d, m -> failed[0] = true).run();
		assertTrue(failed[0]);
		srv.stop(0);
		// Each header is compared as the exact string sent; the display size goes as decimal text.
		assertEquals("2.0", seen[0].getFirst("App-ID"));
		assertEquals("Zenrivo MIDP App;MicroEmulator-2.0", seen[0].getFirst("User-Agent"));
		assertEquals("" + Platform.getInstance().getDisplayWidth(), seen[0].getFirst("Display-Width"));
		assertEquals("" + Platform.getInstance().getDisplayHeight(), seen[0].getFirst("Display-Height"));
		assertEquals("en", seen[0].getFirst("Locale"));
		// The cookie set with the 302 must come back on the request to /p.
		assertTrue(seen[0].getFirst("Cookie").indexOf("t6=yes") >= 0);
		// The response is cached in RMS under its full URL.
		assertArrayEquals(new byte[] {1, 2, 3}, RmsCache.getInstance().get(base + "/p"));
		List names = Arrays.asList(RecordStore.listRecordStores());
		assertFalse(names.contains("t6junk"));
		// t6junk, made empty before the fetches, must be gone and trbrowse2ckstr must exist
		// afterwards.
		assertTrue(names.contains("trbrowse2ckstr"));
	}
}

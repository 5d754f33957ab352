package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class WidgetTest {

	@BeforeClass
	public static void start() {
		Emu.start();
	}

	@Test
	public void listBoxSize() {
		Vector v = new Vector();
		ListBox lb = new ListBox(new SelectableList(v));
		lb.getStyle().setPadding(1, 2, 3, 4);
		assertEquals(7, lb.getPreferredWidth()); // empty: insets only
		assertEquals(3, lb.getPreferredHeight());
		assertNull(lb.getText());
		v.addElement("a");
		v.addElement("bb");
		v.addElement("c");
		Component cell = lb.getRendererComponent("bb", 1, false);
		int w = cell.getPreferredWidth(), h = cell.getPreferredHeight();
		cell.getSelectedStyle().setPadding(2, 3, 0, 0);
		lb.invalidate();
		assertEquals(w + 7, lb.getPreferredWidth());
		assertEquals(h + 5 + 2 * (h + 1) + 3, lb.getPreferredHeight());
		assertEquals("a", lb.getText());
	}

	@Test
	public void menuItemEquality() {
		MenuItem a = new MenuItem("Go", 2);
		MenuItem b = new MenuItem(new String("Go"), 2);
		b.disable(true);
		assertTrue(a.equals(b) && a.hashCode() == b.hashCode());
		assertFalse(a.equals(new MenuItem("Go", 3)) || a.equals(new MenuItem("No", 2)));
		assertFalse(a.equals(new MenuItem(null, 2)) || new MenuItem(null, 2).equals(a));
		assertTrue(new MenuItem(null, 2).equals(new MenuItem(null, 2)));
		assertFalse(new MenuItem("Go", new Picture(null)).equals(new MenuItem("Go", new Picture(null))));
		assertFalse(a.equals(new MenuItem("Go", 2) {}));
	}

	@Test
	public void widgetItemsRemeasured() {
		Container c = new Container();
		Label l = new Label();
		l.setWidth(5);
		c.add(l);
		assertEquals(5, c.getPreferredWidth());
		l.setX(10); // moving a child does not invalidate
		BaseWidget w = new BaseWidget() {
			public boolean isFinished() {
				return true;
			}

			public void process(Painter g) {
			}
		};
		w.setItems(c, l);
		assertEquals(15, c.getPreferredWidth());
		assertSame(w, w.setWrapped(true));
	}

	@Test
	public void bitmapFontMeasuresAndDraws() throws Exception {
		Image f = Resources.load("/font_lucida.res").getFont("Lucida");
		assertSame(f, Image.findByName("Lucida"));
		assertEquals(14, f.stringWidth("AB\u4e00")); // A 7, B 7, unknown 0
		javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(30, 16);
		Painter p = new Painter(img.getGraphics());
		p.fillRect(0, 0, 30, 16); // black
		p.setFont(f);
		p.setColor(0xff0000);
		p.drawString("A", 2, 1);
		p.setColor(0x0000ff);
		p.drawString("B", 9, 1);
		int[] px = new int[30 * 16];
		img.getRGB(px, 0, 30, 0, 0, 30, 16);
		int[] full = new int[2];
		for (int i = 0; i < px.length; i++) {
			int x = i % 30, y = i / 30, c = px[i] & 0xffffff;
			if (c != 0) {
				assertTrue(x >= 2 && x < 16 && y >= 1 && y < 14);
				assertEquals(0, c & (x < 9 ? 0xffff : 0xffff00));
				full[x < 9 ? 0 : 1] += c == 0xff0000 || c == 0xff ? 1 : 0;
			}
		}
		assertTrue(full[0] > 2 && full[1] > 2);
	}

	/** Text too wide for the label is cut before "..." inside it, also in glyphs wider than 'W'. */
	@Test
	public void cutTextStaysInside() {
		Label l = new Label("@@@@@@@@@@");
		int[] px = new int[200 * 20];
		for (int w = 20; w < 120; w++) {
			javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(200, 20);
			l.setBounds(0, 0, w, 20);
			l.accept(new Painter(img.getGraphics()));
			img.getRGB(px, 0, 200, 0, 0, 200, 20);
			for (int i = 0; i < px.length; i++) {
				assertTrue(w + " " + i, i % 200 < w || px[i] == -1);
			}
		}
	}

	/** A translated painter moves a filled region, keeping its size. */
	@Test
	public void regionFollowsTranslation() {
		javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(20, 20);
		Painter p = new Painter(img.getGraphics());
		p.translate(5, 6);
		p.setColor(0xff0000);
		p.drawImageRegion(1, 1, 4, 3, 0, 0, false);
		int[] px = new int[20 * 20];
		img.getRGB(px, 0, 20, 0, 0, 20, 20);
		for (int i = 0; i < px.length; i++) {
			int x = i % 20, y = i / 20;
			assertEquals(x + "," + y, x >= 6 && x < 10 && y >= 7 && y < 10 ? 0xffff0000 : -1, px[i]);
		}
	}

	@Test
	public void loadsPngAndGif() throws Exception {
		Picture s = new ImageSource().loadImage("/splash.png");
		assertEquals(120, s.getWidth());
		assertEquals(60, s.getHeight());
		assertNull(new ImageSource().loadImage("/none.png"));
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_INDEXED), "gif", o);
		FrameSequence g = (FrameSequence) Platform.getInstance().getDriver()
				.decodeStream(new ByteArrayInputStream(o.toByteArray()));
		assertEquals(3, g.getWidth());
		assertEquals(2, g.getHeight());
	}

	@Test
	public void spriteFramesFromGrid() {
		int[] px = {0xff000000, 0xff000001, 0xff000002, 0xff000003};
		Sprite s = Sprite.ofImage(new Picture(javax.microedition.lcdui.Image.createRGBImage(px, 2, 2, false)), 0, 0);
		s.setFrameGrid(1, 1, 100); // 4 frames, 100 ms each, row by row
		s.motionX.pause(0);
		s.update(250);
		assertEquals(px[2], s.getFrame().getRgb()[0]);
		s.update(300); // 550 ms: wraps to frame 1
		assertEquals(px[1], s.getFrame().getRgb()[0]);
	}
}

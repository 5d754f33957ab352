/*
 * Lays out plain containers sized by hand with each layout manager and compares each child's
 * bounds; no emulator is needed. The at helper puts the expected and the actual bounds into one
 * "x,y,w,h" string, so a failure shows all four values together.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LayoutTest {

	private static Container box(int w, int h) {
		Container c = new Container();
		c.setWidth(w);
		c.setHeight(h);
		return c;
	}

	private static void at(Component c, int x, int y, int w, int h) {
		assertEquals(x + "," + y + "," + w + "," + h,
				c.getX() + "," + c.getY() + "," + c.getWidth() + "," + c.getHeight());
	}

	@Test
	public void verticalStacksAndStretches() {
		Container p = box(100, 100);
		Container a = box(30, 10), b = box(40, 20);
		p.add(a);
		p.add(b);
		p.setLayout(new VerticalLayout());
		// Children stack in the order added: a at y 0, b at y 10 (a's height); both are stretched
		// to the parent's width 100 and keep their own heights.
		p.layoutContainer();
		at(a, 0, 0, 100, 10);
		at(b, 0, 10, 100, 20);
	}

	@Test
	public void lineRowAndColumn() {
		Container p = box(100, 100);
		Container a = box(30, 10), b = box(40, 20);
		p.add(a);
		p.add(b);
		// Mode 1 places children in a row, so b starts at x 30, a's width; mode 2 places them in a
		// column, so b starts at y 10.
		p.setLayout(new LineLayout(1));
		p.layoutContainer();
		at(a, 0, 0, 30, 10);
		at(b, 30, 0, 40, 20);
		p.setLayout(new LineLayout(2));
		p.layoutContainer();
		at(b, 0, 10, 40, 20);
	}

	@Test
	public void borderPlacesFiveRegions() {
		Container p = box(100, 100);
		// x is added without a region name, so the border layout gives it zero bounds.
		Container n = box(5, 10), s = box(5, 20), w = box(15, 5), e = box(25, 5), c = box(5, 5), x = new Container();
		p.add(n, "North");
		p.add(s, "South");
		p.add(w, "West");
		p.add(e, "East");
		p.add(c, "Center");
		p.add(x);
		p.setLayout(new BorderLayout());
		// North takes height 10 at the top and South takes 20 at y 100-20 = 80; West and East fill
		// the height between them, 100-10-20 = 70; East starts at 100-25 = 75, and Center fills x
		// 15 to 75, 60 wide.
		p.layoutContainer();
		at(n, 0, 0, 100, 10);
		at(s, 0, 80, 100, 20);
		at(w, 0, 10, 15, 70);
		at(e, 75, 10, 25, 70);
		at(c, 15, 10, 60, 70);
		at(x, 0, 0, 0, 0);
	}

	@Test
	public void gridAddsRowsForExtraChildren() {
		Container p = box(90, 60);
		Container[] k = new Container[4];
		for (int i = 0; i < 4; i++) {
			p.add(k[i] = box(5, 5));
		}
		// One row of three columns holds only three children, so a second row is added: cells are
		// 90/3 = 30 wide and 60/2 = 30 high, and k[3] starts the second row at y 30.
		p.setLayout(new GridLayout(1, 3));
		p.layoutContainer();
		at(k[0], 0, 0, 30, 30);
		at(k[2], 60, 0, 30, 30);
		at(k[3], 0, 30, 30, 30);
	}

	@Test
	public void scalingScalesPositions() {
		Container p = box(200, 50);
		Container a = box(10, 10);
		p.add(a);
		a.setBounds(10, 20, 10, 10);
		// Against the reference size 100x100 the 200x50 parent scales x by 2 (10 gives 20) and y
		// by 0.5 (20 gives 10).
		p.setLayout(new ScalingLayout(100, 100));
		p.layoutContainer();
		assertEquals(20, a.getX());
		assertEquals(10, a.getY());
		// resized to nothing, then to 100x100: scaled from 200x50
		p.setWidth(0);
		p.layoutContainer();
		p.setWidth(100);
		p.setHeight(100);
		// The zero-width pass does not become the new reference: from 200x50 to 100x100, x 20
		// becomes 10 and y 10 becomes 20.
		p.layoutContainer();
		assertEquals(10, a.getX());
		assertEquals(20, a.getY());
		Dimensions size = new Dimensions(100, 100);
		// Dimensions.equals gives false for null and for an object of another type, even when its
		// text looks alike.
		assertFalse(size.equals(null) || size.equals("100x100"));
	}
}

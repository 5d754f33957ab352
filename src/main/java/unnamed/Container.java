/*
 * Keeps children in insertion order with optional per-child constraints, and delegates placing and
 * measuring to its Layout. layoutContainer places this container's children first and then
 * recurses into child containers. Painting, focus collection, hit-testing and ticks walk the same
 * child list. Painting and hit-testing translate coordinates so that each child's position stays
 * relative to its parent. Adding a child or setting the layout invalidates the cached size up the
 * parent chain.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A component holding other components, placed by its layout; with no layout each child keeps
 * its own position at its preferred size.
 */
public class Container extends Component {
	/**
	 * Insertion order decides paint order, focus order and reversed hit-test order.
	 */
	private final Vector children = new Vector();
	/**
	 * Only children added with a constraint get an entry, so getConstraint returns null for the
	 * rest.
	 */
	private final Hashtable constraints = new Hashtable();
	private Layout layout;
	private int layoutType;

	public final void add(Component child) {
		add(child, null);
	}

	public final void add(Component child, Object constraint) {
		children.addElement(child);
		child.parent = this;
		if (constraint != null) {
			constraints.put(child, constraint);
		}
		invalidate();
	}

	public final int getChildCount() {
		return children.size();
	}

	public final Component getChild(int i) {
		return (Component) children.elementAt(i);
	}

	public final Object getConstraint(Component child) {
		return constraints.get(child);
	}

	public final void setLayout(Layout layout) {
		this.layout = layout;
		invalidate();
	}

	public final int getLayoutType() {
		return layoutType;
	}

	public final void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public final void invalidateLayout() {
		invalidate();
	}

	/**
	 * Inset side 1 is the left and side 0 the top, as in getPaddingLeft and measurePreferred.
	 */
	public int getLayoutX() {
		return getStyle().getInset(false, 1);
	}

	public int getLayoutY() {
		return getStyle().getInset(false, 0);
	}

	public int getLayoutWidth() {
		// A width of 100 with side insets of 4 and 6 leaves 90 for the layout.
		return getWidth() - getStyle().getInset(false, 1) - getStyle().getInset(false, 3);
	}

	public int getLayoutHeight() {
		return getHeight() - getStyle().getInset(false, 0) - getStyle().getInset(false, 2);
	}

	/**
	 * Places the children, then lays out the child containers.
	 */
	public void layoutContainer() {
		if (layout != null) {
			layout.resize(this);
		} else {
			// With no layout, each child keeps its position and takes its preferred size.
			for (int i = 0; i < getChildCount(); i++) {
				Component child = getChild(i);
				child.setBounds(child.getX(), child.getY(), child.getPreferredWidth(), child.getPreferredHeight());
			}
		}
		// Runs after the placing step, so nested containers lay out inside their new bounds.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChild(i) instanceof Container) {
				((Container) getChild(i)).layoutContainer();
			}
		}
	}

	protected Dimensions measurePreferred() {
		Dimensions size;
		if (layout != null) {
			size = layout.measure(this);
		} else {
			size = new Dimensions();
			// The extent is the farthest child edge: a child at x 10 with preferred width 30 needs
			// 40.
			for (int i = 0; i < getChildCount(); i++) {
				Component child = getChild(i);
				size.setWidth(Math.max(size.getWidth(), child.getX() + child.getPreferredWidth()));
				size.setHeight(Math.max(size.getHeight(), child.getY() + child.getPreferredHeight()));
			}
		}
		// The base measure is just the insets, which are added around the content size.
		Dimensions insets = super.measurePreferred();
		return new Dimensions(size.getWidth() + insets.getWidth(), size.getHeight() + insets.getHeight());
	}

	public void accept(Painter g) {
		super.accept(g);
		paintChildren(g, getX(), getY());
	}

	final void paintChildren(Painter g, int originX, int originY) {
		// Moves the origin to this container so that children paint at their relative positions;
		// it is undone after the children are painted.
		g.translate(originX, originY);
		for (int i = 0; i < getChildCount(); i++) {
			getChild(i).accept(g);
		}
		g.translate(-originX, -originY);
	}

	/**
	 * Adds the focusable components inside, in order, to the list.
	 */
	final void collectFocusable(Vector list) {
		for (int i = 0; i < getChildCount(); i++) {
			Component child = getChild(i);
			// A focusable container comes before its own content, so the order is depth-first.
			if (child.isFocusable()) {
				list.addElement(child);
			}
			if (child instanceof Container) {
				((Container) child).collectFocusable(list);
			}
		}
	}

	/**
	 * @return the innermost component at the point, given relative to this container's origin
	 */
	final Component getComponentAt(int px, int py) {
		// Searches from the last child, which is painted on top, so the topmost child wins.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			Component child = getChild(i);
			if (px >= child.getX() && px < child.getX() + child.getWidth()
					&& py >= child.getY() && py < child.getY() + child.getHeight()) {
				if (child instanceof Container) {
					Component inner = ((Container) child).getComponentAt(px - child.getX(), py - child.getY());
					return inner != null ? inner : child;
				}
				return child;
			}
		}
		return null;
	}

	boolean tick() {
		boolean changed = false;
		for (int i = 0; i < getChildCount(); i++) {
			// Uses |= so that every child ticks even after one reports a change.
			changed |= getChild(i).tick();
		}
		return changed;
	}
}

/*
 * Holds listeners of any type and delivers each event to those that implement the matching handler
 * interface. Each fire method selects the matching listeners into a typed array and passes it,
 * with the event data, to fire. fire puts both into the targets and payload fields and runs a
 * CallbackRunner on this dispatcher, at once on the dispatch thread and otherwise through
 * Platform.post. The static accessors read and set those fields, and the dispatch methods call the
 * handlers in array order.
 */
package unnamed;

import java.util.Vector;

/**
 * Keeps listeners and delivers events to those of the matching handler type on the dispatch
 * thread, through CallbackRunner.
 */
public final class EventDispatcher {

	/**
	 * A listener that implements several handler interfaces receives each kind of event;
	 * duplicates are allowed, and removeListener removes only the first occurrence.
	 */
	private final Vector listeners = new Vector();

	/** Typed handler array of the event being delivered, read by CallbackRunner. */
	private Object targets;
	/** ActionEvent, ItemEvent, int[]{a, b} or Object[]{name, payload}. */
	private Object payload;

	public void addListener(Object l) {
		listeners.addElement(l);
	}

	public void removeListener(Object l) {
		listeners.removeElement(l);
	}

	public void fireActionEvent(ActionEvent e) {
		Vector v = matching(ActionHandler.class);
		// With no matching listener nothing is run or posted.
		if (v.size() > 0) {
			ActionHandler[] a = new ActionHandler[v.size()];
			v.copyInto(a);
			fire(a, e);
		}
	}

	public void fireItemEvent(ItemEvent e) {
		Vector v = matching(ItemHandler.class);
		if (v.size() > 0) {
			ItemHandler[] a = new ItemHandler[v.size()];
			v.copyInto(a);
			fire(a, e);
		}
	}

	public void fireKeyEvent(int keyCode, int type) {
		Vector v = matching(KeyHandler.class);
		if (v.size() > 0) {
			KeyHandler[] a = new KeyHandler[v.size()];
			v.copyInto(a);
			// Key data is packed as {keyCode, type}.
			fire(a, new int[] { keyCode, type });
		}
	}

	public void firePointerEvent(int x, int y) {
		Vector v = matching(PointerHandler.class);
		if (v.size() > 0) {
			PointerHandler[] a = new PointerHandler[v.size()];
			v.copyInto(a);
			fire(a, new int[] { x, y });
		}
	}

	public void fireMessage(String name, MessagePayload p) {
		Vector v = matching(MessageHandler.class);
		if (v.size() > 0) {
			MessageHandler[] a = new MessageHandler[v.size()];
			v.copyInto(a);
			// Message data is packed as {name, payload}.
			fire(a, new Object[] { name, p });
		}
	}

	/**
	 * Returns a copy, so listeners added or removed during delivery do not change the event being
	 * delivered.
	 */
	private synchronized Vector matching(Class type) {
		Vector v = new Vector();
		for (int i = 0; i < listeners.size(); i++) {
			Object l = listeners.elementAt(i);
			if (type.isInstance(l)) {
				v.addElement(l);
			}
		}
		return v;
	}

	/**
	 * Off the dispatch thread the fields are set inside the posted runnable, so an event fired
	 * before an earlier one is delivered does not overwrite it.
	 */
	private void fire(final Object handlers, final Object data) {
		if (Platform.getInstance().isDispatchThread()) {
			targets = handlers;
			payload = data;
			new CallbackRunner(this).run();
		} else {
			// The runnable captures its own array and data, so each posted event delivers its own
			// values.
			Platform.getInstance().post(new Runnable() {
				public void run() {
					targets = handlers;
					payload = data;
					new CallbackRunner(EventDispatcher.this).run();
				}
			});
		}
	}

	static Object getTargets(EventDispatcher d) {
		return d.targets;
	}

	static Object getPayload(EventDispatcher d) {
		return d.payload;
	}

	static void setTargets(EventDispatcher d, Object targets) {
		d.targets = targets;
	}

	static void setPayload(EventDispatcher d, Object payload) {
		d.payload = payload;
	}

	/**
	 * An exception from one handler stops the handlers after it in the array.
	 */
	static void dispatchAction(EventDispatcher owner, ActionHandler[] handlers, ActionEvent e) {
		for (int i = 0; i < handlers.length; i++) {
			handlers[i].handle(e);
		}
	}

	static void dispatchItem(EventDispatcher owner, ItemHandler[] handlers, ItemEvent e) {
		for (int i = 0; i < handlers.length; i++) {
			handlers[i].itemChanged(e);
		}
	}

	static void dispatchKey(EventDispatcher owner, KeyHandler[] handlers, int keyCode, int type) {
		for (int i = 0; i < handlers.length; i++) {
			handlers[i].keyEvent(keyCode, type);
		}
	}

	static void dispatchPointer(EventDispatcher owner, PointerHandler[] handlers, int x, int y) {
		for (int i = 0; i < handlers.length; i++) {
			handlers[i].pointerEvent(x, y);
		}
	}

	static void dispatchMessage(EventDispatcher owner, MessageHandler[] handlers, String name, MessagePayload p) {
		for (int i = 0; i < handlers.length; i++) {
			handlers[i].onMessage(name, p);
		}
	}
}

package unnamed;

import java.util.Hashtable;
import java.util.Stack;

public final class ScreenStack {

	private static ScreenStack instance;
	private Stack screens;

	public static ScreenStack getInstance()
	{
		if(instance == null) {
			instance = new ScreenStack();
		}
		return instance;
	}

	private ScreenStack() {
		new Hashtable();
		screens = new Stack();
	}

	public final void push(final Filter filter) {
		screens.push(filter);
	}

	public final Filter pop() {
		return (Filter) screens.pop();
	}

	public final Filter peek() {
		return (Filter) screens.peek();
	}

	final boolean isEmpty() {
		return screens.isEmpty();
	}
}

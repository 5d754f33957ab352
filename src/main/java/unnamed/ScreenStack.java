/*
 * Single, lazily created stack of forms; pop or peek on an empty stack throws the
 * EmptyStackException of java.util.Stack, so check isEmpty first.
 */
package unnamed;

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
		screens = new Stack();
	}

	public final void push(final Form form) {
		screens.push(form);
	}

	public final Form pop() {
		return (Form) screens.pop();
	}

	public final Form peek() {
		return (Form) screens.peek();
	}

	final boolean isEmpty() {
		return screens.isEmpty();
	}
}

package unnamed;

/**
 * <p>A widget for performing a more advanced visual effect such as
 * swapping for example</p>
 */
public abstract class BaseWidget implements Cancelable {
	
	public abstract boolean isFinished();
	
	private Component first, second;

	public final void setItems(final Component first, final Component second) {
		this.first = first;
		this.second = second;
		
		// invalidateLayout is called only on items that are Containers. Null items are simply
		// stored.
		if(first != null && first instanceof Container) {
			((Container)first).invalidateLayout();
		}
		if(second != null && second instanceof Container) {
			((Container)second).invalidateLayout();
		}
	}
	
	/**
	 * <p>Resets the widget; does nothing by default.</p>
	 */
	public void reset() {
	}

	public abstract void process(final Painter g);

	public final Component getSecond() {
		return second;
	}

	public final Component getFirst() {
		return first;
	}
	
	public void clear() {
		this.first = null;
		this.second = null;
	}

	/**
	 * The flag is ignored here, and this is returned so calls can be chained.
	 */
	public BaseWidget setWrapped(final boolean val) {
		return this;
	}
	
}

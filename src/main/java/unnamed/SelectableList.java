package unnamed;

import java.util.Vector;

/**
 * A list that, in addition to being able to store and access items, maintains a selected item index.
 */
public class SelectableList {

    private Vector items;

    private ListenerList listeners = new ListenerList();
    private ListenerList observers = new ListenerList();
    /**
     * The index starts at 0 even for an empty list. setSelectedIndex applies no range check.
     */
    private int selectedIndex = 0;

    /**
     * Returns the item at the specified index. If the index is less than zero, or not less than the total
     * number of items, null is returned.
     *
     * @param index the index of the list.
     * @return the item at the specified index
     */
    public Object itemAt(int index) {
        // Out-of-range indexes, including any index on an empty list, give null instead of
        // throwing.
        if (index < size() && index >= 0) {
            return items.elementAt(index);
        }
        return null;
    }

    /**
     * Returns the size of the list.
     *
     * @return the size of the list
     */
    public int size() {
        return items.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Observers get the old and new index even when they are equal. ChangeListeners are not
     * notified here.
     */
    public void setSelectedIndex(int selectedIndex) {
        final int lastIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;

        // fire notifications to observers of the selection change
        observers.notifyResize(lastIndex, selectedIndex);
    }

    public void addListener(ChangeListener cl) {
        listeners.add(cl);
    }

    public void removeListener(ChangeListener cl) {
        listeners.remove(cl);
    }

    public void addObserver(ResizeListener rl) {
        observers.add(rl);
    }

    public void removeObserver(ResizeListener rl) {
        observers.remove(rl);
    }

    /**
     * Constructor that initializes an empty list.
     */
    public SelectableList() {
        items = new Vector();
    }

    /**
     * Constructor that initializes the list with the provided initial items.
     *
     * @param items a vector of items to place in the list
     */
    public SelectableList(Vector items) {
        // The vector is kept by reference, so later changes to it by the caller show up in this
        // list.
        this.items = items;
    }
}

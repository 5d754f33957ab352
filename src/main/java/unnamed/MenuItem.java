/*
 * Menu entry that holds a label, an optional picture and an integer code, plus an enabled flag
 * that only package-level code can change. Equality compares all three values and also requires
 * the same runtime class, so an instance of a subclass never equals a plain MenuItem.
 */
package unnamed;

public class MenuItem implements Selectable
{
    private boolean enabled = true;
    private Picture icon;
    private String text;
    private int code;

    public MenuItem(String text) { this.text = text; }
    public MenuItem(String text, Picture icon) { this.text = text; this.icon = icon; }
     public MenuItem(String text, int code) { this.text = text; this.code = code; }

    public final int getCode() { return code; }
    public final String getText() { return text; }
    public final void setText(String s) { text = s; }
    public final Picture getIcon() { return icon; }

    public String toString() { return text; }

    /**
     * Two items are equal only when their runtime classes match, their codes match, their pictures
     * are the same reference, and their labels are either both null or equal by equals.
     */
    public boolean equals(Object obj)
    {
        // text may be null, so it is compared separately
        if (!(obj instanceof MenuItem)) { return false; }
        else if (((MenuItem) obj).text == null)
        {
            if (obj != null && obj.getClass() == getClass()
                    && text == null && ((MenuItem) obj).icon == icon
                    && ((MenuItem) obj).code == code)
            { return true; }
            else { return false; }
        }
        else if (obj != null && obj.getClass() == getClass()
                && ((MenuItem) obj).text.equals(text)
                && ((MenuItem) obj).icon == icon
                && ((MenuItem) obj).code == code)
        { return true; }
        else { return false; }
    }

    /**
     * Uses only the class and code, so equal items, which share both, get the same hash.
     */
    public int hashCode() { return getClass().hashCode() + code; }

    public void handleEvent(ActionEvent e) {  }

    /**
     * Passing true disables the item and false enables it.
     */
    final void disable(boolean b) { enabled = !b; }
    final boolean isEnabled() { return enabled; }
}

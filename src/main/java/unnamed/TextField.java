/*
 * Holds the text and its settings but caches no layout. getLineBreaks recomputes line starts from
 * the current width, font and insets on every call, and getLine, getLineCount and the caret
 * getters all go through it. Painting and preferred size are handed to the skin's renderer, and
 * the caret is painted only while the field has focus.
 */
package unnamed;

import java.util.Vector;

/**
 * An editable text; fire opens the phone's text box when the field is editable and not read
 * only. The input type is a MIDP TextField constraint (content type and flags, e.g. 65536 for a
 * password). A field of more than one row wraps its text into lines.
 */
public class TextField extends Component {
	private String text = "";
	private int columns = 10;
	private int rows = 1;
	private boolean editable = true;
	private boolean readOnly;
	private boolean wordWrap = true;
	private int inputType;

	public TextField() {
		setAlign(1);
		setFocusable(true);
		// Both styles get an opaque background, padding of 2 on every side and a line border, with
		// a different border colour when selected.
		Style[] styles = {getUnselectedStyle(), getSelectedStyle()};
		for (int i = 0; i < styles.length; i++) {
			styles[i].setTransparency(255);
			styles[i].setPadding(2, 2, 2, 2);
			styles[i].setBorder(Border.line(1, i == 0 ? 0x888888 : 0x336699));
		}
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
		invalidate();
	}

	public final void setCol(int columns) {
		this.columns = columns;
	}

	public final int getColumns() {
		return columns;
	}

	public final void setRow(int rows) {
		this.rows = rows;
	}

	public final int getMaxLines() {
		return rows;
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
	}

	public final void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public final void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public final void setInputType(int inputType) {
		this.inputType = inputType;
	}

	/**
	 * The low 16 bits are the content type and getFlags keeps the rest, so 65536 gives content
	 * type 0 and flags 65536.
	 */
	public final int getContentType() {
		return inputType & 0xffff;
	}

	public final int getFlags() {
		return inputType & ~0xffff;
	}

	public final boolean isSingleLine() {
		return rows <= 1;
	}

	/**
	 * @return the start index of each line of the text
	 */
	public final int[] getLineBreaks() {
		Vector starts = new Vector();
		if (isSingleLine()) {
			starts.addElement(new Integer(0));
		} else {
			Image font = getStyle().getFont();
			// Usable width is the component width less the left and right insets: width 100 with
			// padding 2 and a border 1 thick gives 100 - 3 - 3 = 94.
			int width = getWidth() - getStyle().getInset(false, 1) - getStyle().getInset(false, 3);
			int start = 0;
			// The <= adds a start at text.length() after a trailing newline, so "a\n" gives starts
			// 0 and 2, the last line empty.
			while (start <= text.length()) {
				starts.addElement(new Integer(start));
				int end = start;
				int lastSpace = -1;
				// The line grows one character at a time until a newline, the end, or a prefix
				// wider than the width; with wrapping off or a width of 0 or less, only newlines
				// break.
				while (end < text.length() && text.charAt(end) != '\n'
						&& (!wordWrap || width <= 0 || font.stringWidth(text.substring(start, end + 1)) <= width)) {
					if (text.charAt(end) == ' ') {
						lastSpace = end;
					}
					end++;
				}
				if (end == text.length()) {
					break;
				}
				if (text.charAt(end) == '\n') {
					start = end + 1;
				} else {
					// Breaks after the last space past the line start, leaving the space on this
					// line; without one the line is cut where it overflowed, and start + 1 forces
					// progress when one character is already too wide.
					start = lastSpace > start ? lastSpace + 1 : Math.max(end, start + 1);
				}
			}
		}
		int[] result = new int[starts.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) starts.elementAt(i)).intValue();
		}
		return result;
	}

	public final int getLineCount() {
		return getLineBreaks().length;
	}

	public final String getLine(int line) {
		int[] breaks = getLineBreaks();
		int end = line + 1 < breaks.length ? breaks[line + 1] : text.length();
		String s = text.substring(breaks[line], end);
		// Only one trailing newline or space is dropped, the one the break logic left at the end
		// of the line.
		return s.endsWith("\n") || s.endsWith(" ") ? s.substring(0, s.length() - 1) : s;
	}

	public final int getLineSpacing() {
		return 0;
	}

	// The caret stands at the end of the text.

	public final int getCaretLine() {
		return getLineCount() - 1;
	}

	/**
	 * @return the index where the caret's line starts, or the caret's index in a single line
	 */
	public final int getCaretIndex() {
		return isSingleLine() ? text.length() : getLineBreaks()[getCaretLine()];
	}

	public final int getCaretColumn() {
		return getLine(getCaretLine()).length();
	}

	public static char getMaskChar() {
		return 'W';
	}

	public final String getPlaceholder() {
		return "";
	}

	public final boolean isPlaceholderHidden() {
		return true;
	}

	public final boolean hasMarker() {
		return false;
	}

	public final int getMarkerPosition() {
		return 1;
	}

	public final int getScrollOffset() {
		return 0;
	}

	public final boolean isRevealLast() {
		return false;
	}

	public final boolean isScrollable() {
		return true;
	}

	void keyEvent(int keyCode, int gameAction, boolean pressedDown) {
		// The text box opens on release of fire, not on press, and gets the whole input type,
		// content type and flags together.
		if (isFire(gameAction) && !pressedDown && editable && !readOnly) {
			Platform.getInstance().getDriver().textBox(this, text, inputType);
		}
	}

	public void accept(Painter g) {
		Skin.getInstance().getRenderer().paintTextField(g, this);
		if (hasFocus()) {
			Skin.getInstance().getRenderer().paintCaret(g, this);
		}
	}

	protected Dimensions measurePreferred() {
		return Skin.getInstance().getRenderer().getTextPreferredSize(this);
	}
}

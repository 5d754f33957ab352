package unnamed;

import java.util.Hashtable;

/**
 * A bitmap font: the glyphs stand side by side in one picture, white on transparent; each
 * character of the charset has its x in the picture and its width. Text is drawn in the
 * painter's colour.
 */
final class PixelImage extends Image {
	private final Picture glyphs;
	private final int[] cutOffsets;
	private final int[] charWidths;
	private final String charset;
	private final Hashtable coloured = new Hashtable();

	PixelImage(Picture glyphs, int[] cutOffsets, int[] charWidths, String charset) {
		this.glyphs = glyphs;
		this.cutOffsets = cutOffsets;
		this.charWidths = charWidths;
		this.charset = charset;
	}

	public int getHeight() {
		return glyphs.getHeight();
	}

	public int getWidth() {
		// Uses the width of 'W', or 0 when the charset lacks 'W'.
		return charWidth('W');
	}

	public int charWidth(char ch) {
		int i = charset.indexOf(ch);
		// Characters missing from the charset are 0 wide, and drawText skips them.
		return i < 0 ? 0 : charWidths[i];
	}

	public int getCharsWidth(char[] source, int begin, int len) {
		int width = 0;
		for (int i = begin; i < begin + len; i++) {
			width += charWidth(source[i]);
		}
		return width;
	}

	public int stringWidth(String text) {
		return getCharsWidth(text.toCharArray(), 0, text.length());
	}

	public int stringWidth(String text, int offset, int length) {
		return getCharsWidth(text.toCharArray(), offset, length);
	}

	/**
	 * @return the glyphs in the colour, cut on first use
	 */
	private Picture[] inColour(int colour) {
		// One cut set per colour is kept for the font's life and is never removed.
		Integer key = new Integer(colour);
		Picture[] cut = (Picture[]) coloured.get(key);
		if (cut == null) {
			int[] rgb = glyphs.getRgb();
			for (int i = 0; i < rgb.length; i++) {
				// Keeps each glyph pixel's alpha and takes its RGB from the colour, so
				// white-on-transparent glyphs come out in that colour.
				rgb[i] = (rgb[i] & 0xff000000) | colour;
			}
			Picture strip = new Picture(javax.microedition.lcdui.Image.createRGBImage(rgb, glyphs.getWidth(), glyphs.getHeight(), true));
			cut = new Picture[charset.length()];
			for (int i = 0; i < cut.length; i++) {
				// Characters of width 0 get no picture, and drawText draws nothing for them.
				if (charWidths[i] > 0) {
					cut[i] = strip.getSubImage(cutOffsets[i], 0, charWidths[i], strip.getHeight(), false);
				}
			}
			coloured.put(key, cut);
		}
		return cut;
	}

	void drawText(Painter g, char[] source, int offset, int length, int x, int y) {
		Picture[] cut = inColour(g.getColor());
		for (int i = offset; i < offset + length; i++) {
			int index = charset.indexOf(source[i]);
			if (index >= 0) {
				if (cut[index] != null) {
					g.drawImage(cut[index].getImage(), x, y, 0);
				}
				// Advances even when nothing was drawn, so the width matches charWidth.
				x += charWidths[index];
			}
		}
	}
}

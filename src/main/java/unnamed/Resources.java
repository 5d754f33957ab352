package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Fonts and images read from a resource file: an int count, then per entry a byte kind (1 image,
 * 2 bitmap font), its UTF name and an int length with that many bytes of PNG; a font follows
 * with its UTF charset and, per character, a short x in the picture and a short width.
 */
public final class Resources {
	private final Hashtable fonts = new Hashtable();
	private final Hashtable images = new Hashtable();

	public static Resources load(String path) throws IOException {
		InputStream stream = Resources.class.getResourceAsStream(path);
		if (stream == null) {
			// getResourceAsStream gives null for a missing resource; this turns it into an
			// IOException.
			throw new IOException("Resource not found: " + path);
		}
		DataInputStream in = new DataInputStream(stream);
		try {
			Resources resources = new Resources();
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				byte kind = in.readByte();
				String name = in.readUTF();
				byte[] png = new byte[in.readInt()];
				in.readFully(png);
				// The PNG is decoded before the kind is checked, because both kinds start with
				// one.
				Picture picture = Picture.decodeBytes(png, 0, png.length);
				if (kind == 1) {
					resources.images.put(name, picture);
				} else {
					String charset = in.readUTF();
					int[] cutOffsets = new int[charset.length()];
					int[] charWidths = new int[charset.length()];
					for (int c = 0; c < cutOffsets.length; c++) {
						// readShort is signed, so values above 32767 read as negative.
						cutOffsets[c] = in.readShort();
						charWidths[c] = in.readShort();
					}
					resources.fonts.put(name, Image.register(name, picture, cutOffsets, charWidths, charset));
				}
			}
			return resources;
		} finally {
			// Closing the data stream also closes the resource stream, even after a failed read.
			in.close();
		}
	}

	public final Image getFont(String name) {
		return (Image) fonts.get(name);
	}

	public final Picture getImage(String name) {
		return (Picture) images.get(name);
	}
}

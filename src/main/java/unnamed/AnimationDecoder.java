package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Decodes a GIF87a/GIF89a stream into full logical-screen ARGB frames, composed with each
 * frame's offset, transparency and the previous frame's disposal method.
 */
final class AnimationDecoder
{
	private static final int OK = 0, FORMAT_ERROR = 1, OPEN_ERROR = 2;
	/** Row starts and steps of the four interlace passes */
	private static final int[] PASS_START = {0, 4, 2, 1}, PASS_STEP = {8, 8, 4, 2};

	private final Vector frames = new Vector();
	private final Vector delays = new Vector();
	private int loopCount;

	private byte[] data;
	private int pos;

	/** Reads the whole stream; returns 0 when ok, 1 on a format error, 2 when it can't be read. */
	int read(InputStream in)
	{
		frames.removeAllElements();
		delays.removeAllElements();
		// Reset on every read, so a stream without a NETSCAPE2.0 block reports 1 even after an
		// earlier stream set another count.
		loopCount = 1;
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while((n = in.read(buf)) != -1)
			{
				out.write(buf, 0, n);
			}
			data = out.toByteArray();
		}
		catch(IOException e)
		{
			return OPEN_ERROR;
		}
		int status;
		try
		{
			status = decode() ? OK : FORMAT_ERROR;
		}
		catch(RuntimeException e)
		{
			// truncated or corrupt data
			status = FORMAT_ERROR;
		}
		// The raw bytes are only needed while decoding, so they are dropped on success and on
		// failure alike.
		data = null;
		if(status != OK)
		{
			frames.removeAllElements();
			delays.removeAllElements();
		}
		return status;
	}

	int getFrameCount()
	{
		return frames.size();
	}

	Picture getFrame(int n)
	{
		return (Picture)frames.elementAt(n);
	}

	/** The delay after frame n in ms */
	int getDelay(int n)
	{
		return ((Integer)delays.elementAt(n)).intValue();
	}

	/** The NETSCAPE2.0 repeat count (0 = forever), or 1 when the stream has none */
	int getLoopCount()
	{
		return loopCount;
	}

	private boolean decode()
	{
		// 13 bytes is the 6-byte signature plus the 7-byte logical screen descriptor. Only "GIF8"
		// is checked, not the version letters.
		if(data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F' || data[3] != '8')
		{
			return false;
		}
		pos = 6;
		int width = u16(), height = u16(), flags = u8();
		pos += 2; // background index and aspect ratio: disposal 2 restores to transparent
		if(width == 0 || height == 0)
		{
			return false;
		}
		// Without a global table every index maps to 0, which is fully transparent, unless the
		// image brings a local table.
		int[] globalColors = (flags & 0x80) != 0 ? colorTable(flags) : new int[256];
		int[] canvas = new int[width * height];
		int delay = 0, disposal = 0, transparent = -1;
		// a stream without its trailer is truncated: u8() fails at the end of the data
		for(int block = u8(); block != 0x3B; block = u8())
		{
			if(block == 0x21)
			{
				int label = u8();
				byte[] ext = subBlocks();
				if(label == 0xF9 && ext.length >= 4)
				{
					// Packed byte: bits 2-4 hold the disposal method and bit 0 the transparency
					// flag. The delay is in hundredths of a second, so 5 becomes 50 ms.
					disposal = (ext[0] >> 2) & 7;
					transparent = (ext[0] & 1) != 0 ? ext[3] & 0xFF : -1;
					delay = ((ext[1] & 0xFF) | (ext[2] & 0xFF) << 8) * 10;
				}
				else if(label == 0xFF && ext.length >= 14 && new String(ext, 0, 11).equals("NETSCAPE2.0") && ext[11] == 1)
				{
					// The repeat count is little-endian and follows sub-block id 1.
					loopCount = (ext[12] & 0xFF) | (ext[13] & 0xFF) << 8;
				}
				continue;
			}
			if(block != 0x2C)
			{
				return false;
			}
			int left = u16(), top = u16(), w = u16(), h = u16(), imageFlags = u8();
			int[] colors = (imageFlags & 0x80) != 0 ? colorTable(imageFlags) : globalColors;
			int minCodeSize = u8();
			// The first code is minCodeSize + 1 bits, so 11 keeps it within the 12-bit code limit.
			if(minCodeSize < 1 || minCodeSize > 11)
			{
				return false;
			}
			byte[] pixels = new byte[w * h];
			int count = lzw(minCodeSize, subBlocks(), pixels);
			if(count < 0)
			{
				return false;
			}

			// rows[r] is the screen row of the r-th decoded row
			int[] rows = new int[h];
			// A non-interlaced image fills every row in pass 0. For an interlaced image with h = 5
			// the rows come out as 0, 4, 2, 1, 3.
			for(int p = 0, r = 0; r < h; p++)
			{
				boolean interlaced = (imageFlags & 0x40) != 0;
				for(int y = interlaced ? PASS_START[p] : 0; y < h; y += interlaced ? PASS_STEP[p] : 1)
				{
					rows[r++] = y;
				}
			}
			// Disposal 3 restores the canvas as it was before this frame, so the copy must be
			// taken before drawing.
			int[] saved = disposal == 3 ? copy(canvas) : null;
			for(int i = 0; i < count; i++)
			{
				int x = left + i % w, y = top + rows[i / w], index = pixels[i] & 0xFF;
				// Transparent pixels keep what lies underneath, and pixels beyond the logical
				// screen are clipped.
				if(index != transparent && x < width && y < height)
				{
					canvas[y * width + x] = colors[index];
				}
			}
			// createRGBImage copies the pixels, so the canvas can go on being drawn on
			frames.addElement(new Picture(Image.createRGBImage(canvas, width, height, true)));
			// A delay of 0 is shown as 100 ms.
			delays.addElement(new Integer(delay > 0 ? delay : 100));

			if(disposal == 2)
			{
				// Disposal 2 clears only this frame's rectangle to 0, clipped to the screen.
				for(int y = top; y < top + h && y < height; y++)
				{
					for(int x = left; x < left + w && x < width; x++)
					{
						canvas[y * width + x] = 0;
					}
				}
			}
			else if(disposal == 3)
			{
				canvas = saved;
			}
			// a Graphic Control Extension only applies to the image that follows it
			delay = disposal = 0;
			transparent = -1;
		}
		return frames.size() > 0;
	}

	/**
	 * Decodes LZW codes into colour indices; returns the number of pixels decoded (short data
	 * leaves the rest undrawn), or -1 on an invalid code.
	 */
	private static int lzw(int minCodeSize, byte[] in, byte[] out)
	{
		// 4096 entries cover every 12-bit code. The stack holds one longest string plus the extra
		// first colour of a code being defined.
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		int clear = 1 << minCodeSize, end = clear + 1;
		for(int i = 0; i < clear; i++)
		{
			suffix[i] = (byte)i;
		}
		int codeSize = minCodeSize + 1, mask = (1 << codeSize) - 1, next = clear + 2;
		int old = -1, first = 0, bits = 0, datum = 0, inPos = 0, n = 0;
		while(n < out.length)
		{
			while(bits < codeSize)
			{
				if(inPos >= in.length)
				{
					return n;
				}
				// Codes are packed least significant bit first across bytes.
				datum |= (in[inPos++] & 0xFF) << bits;
				bits += 8;
			}
			int code = datum & mask;
			datum >>>= codeSize;
			bits -= codeSize;
			if(code == clear)
			{
				codeSize = minCodeSize + 1;
				mask = (1 << codeSize) - 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if(code == end)
			{
				break;
			}
			if(old == -1)
			{
				// After a clear the first code must be a single colour, because no table entries
				// exist yet.
				if(code > clear)
				{
					return -1;
				}
				out[n++] = suffix[code];
				old = first = code;
				continue;
			}
			// A code above next is undefined. A code equal to next is the string being defined in
			// this step.
			if(code > next)
			{
				return -1;
			}
			int current = code, sp = 0;
			if(code == next)
			{
				// the code being defined: the previous string plus its own first colour
				stack[sp++] = (byte)first;
				code = old;
			}
			// Codes above end are table entries. The chain is walked back to a root colour, and
			// the string is stacked in reverse.
			while(code > end)
			{
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xFF;
			stack[sp++] = (byte)first;
			// Once the table is full no entries are added, and the code size stays at 12.
			if(next < 4096)
			{
				prefix[next] = (short)old;
				suffix[next] = (byte)first;
				next++;
				// The code size grows when next reaches 2^codeSize. With minCodeSize 2, codes
				// start at 3 bits and become 4 bits when next reaches 8.
				if((next & mask) == 0 && next < 4096)
				{
					codeSize++;
					mask = (1 << codeSize) - 1;
				}
			}
			old = current;
			// Pixels beyond w * h are dropped.
			while(sp > 0 && n < out.length)
			{
				out[n++] = stack[--sp];
			}
		}
		return n;
	}

	private int[] colorTable(int flags)
	{
		int[] colors = new int[256];
		// The table size is 2 << (flags & 7): 0 gives 2 entries and 7 gives 256. Unused entries
		// stay 0.
		for(int i = 0, size = 2 << (flags & 7); i < size; i++)
		{
			// Each RGB triplet becomes an opaque ARGB colour.
			colors[i] = 0xFF000000 | (data[pos] & 0xFF) << 16 | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF);
			pos += 3;
		}
		return colors;
	}

	/** Reads data sub-blocks up to the zero-length terminator and joins them */
	private byte[] subBlocks()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		while((size = u8()) > 0)
		{
			// Throwing here matches u8() running off the end, and read() turns it into a format
			// error.
			if(pos + size > data.length)
			{
				throw new ArrayIndexOutOfBoundsException();
			}
			out.write(data, pos, size);
			pos += size;
		}
		return out.toByteArray();
	}

	private static int[] copy(int[] a)
	{
		int[] b = new int[a.length];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	private int u8()
	{
		return data[pos++] & 0xFF;
	}

	private int u16()
	{
		return u8() | u8() << 8;
	}
}

package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class AnimationDecoderTest
{
	/**
	 * Opaque ARGB values for the four palette entries, as getRgb() returns them.
	 */
	private static final int R = 0xFFFF0000, B = 0xFF0000FF, G = 0xFF00FF00, W = 0xFFFFFFFF;

	@BeforeClass
	public static void boot() throws InterruptedException
	{
		Emu.start();
	}

	/**
	 * A 2x5 GIF with colours red, green, blue, white, an optional NETSCAPE loop count (-1: none)
	 * and frames {left, top, w, h, interlaced, delay, disposal, transparent index or -1, pixels...}.
	 */
	private static byte[] gif(int loop, int[][] frames)
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// Header, 2x5 screen and a global table of 4 RGB entries (0x81: table present, 2^(1+1)
		// entries) in palette order red, green, blue, white; 6 + 7 + 12 = 25 bytes.
		o.write(new byte[] {'G', 'I', 'F', '8', '9', 'a', 2, 0, 5, 0, (byte)0x81, 0, 0,
			-1, 0, 0, 0, -1, 0, 0, 0, -1, -1, -1, -1}, 0, 25);
		if(loop >= 0)
		{
			// Application extension with a single 3-byte sub-block; only the low byte of the loop
			// count is set, so counts above 255 wrap.
			o.write(new byte[] {0x21, -1, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0',
				3, 1, (byte)loop, 0, 0}, 0, 19);
		}
		for(int i = 0; i < frames.length; i++)
		{
			int[] f = frames[i];
			// Graphic control extension (disposal in bits 2-4, bit 0 marks a transparent index,
			// delay in hundredths of a second), then the image descriptor with 16-bit
			// little-endian fields, bit 6 for interlace, and LZW minimum code size 2.
			o.write(new byte[] {0x21, (byte)0xF9, 4, (byte)(f[6] << 2 | (f[7] >= 0 ? 1 : 0)), (byte)f[5], 0,
				(byte)f[7], 0, 0x2C, (byte)f[0], 0, (byte)f[1], 0, (byte)f[2], 0, (byte)f[3], 0,
				(byte)(f[4] << 6), 2}, 0, 19);
			// 3-bit codes, first code in the low bits: a clear code (4) before every two pixels
			// keeps the code size fixed; the end code (5) last
			ByteArrayOutputStream lzw = new ByteArrayOutputStream();
			int bits = 0, acc = 0;
			// Pixels start at index 8; the extra pass at p == f.length emits the end code.
			for(int p = 8; p <= f.length; p++)
			{
				// Pixels at even indices are preceded by a clear code, so the first pixel always
				// is.
				boolean end = p == f.length, clear = !end && p % 2 == 0;
				// The clear code goes in the low 3 bits and the pixel in the next 3, for 6 bits in
				// total.
				acc |= (end ? 5 : clear ? f[p] << 3 | 4 : f[p]) << bits;
				bits += clear ? 6 : 3;
				for(; bits >= 8; bits -= 8, acc >>>= 8)
				{
					lzw.write(acc);
				}
			}
			// Writes the bits still left in acc as the final byte.
			lzw.write(acc);
			// The data is sent as a single sub-block, so it has to stay under 256 bytes.
			o.write(lzw.size());
			o.write(lzw.toByteArray(), 0, lzw.size());
			o.write(0);
		}
		o.write(0x3B);
		return o.toByteArray();
	}

	@Test
	public void composesFrames()
	{
		AnimationDecoder d = new AnimationDecoder();
		// Frame 1 covers only column 1 and is interlaced: stream pixels 1,2,3,2,1 land on rows
		// 0,4,2,1,3, which gives column 1 as G,B,W,G,B with white left as it was.
		assertEquals(0, d.read(new ByteArrayInputStream(gif(3, new int[][] {
			{0, 0, 2, 5, 0, 5, 1, -1, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3},
			// interlaced rows 0, 4, 2, 1, 3; white is transparent; then restored to background
			{1, 0, 1, 5, 1, 0, 2, 3, 1, 2, 3, 2, 1},
			{0, 0, 1, 1, 0, 20, 0, 3, 3}}))));
		assertEquals(3, d.getFrameCount());
		assertEquals(3, d.getLoopCount());
		assertEquals(50, d.getDelay(0));
		// A delay of 0 is reported as 100 ms; 5 and 20 hundredths are reported as 50 and 200 ms.
		assertEquals(100, d.getDelay(1));
		assertEquals(200, d.getDelay(2));
		assertArrayEquals(new int[] {R, W, R, W, R, W, R, W, R, W}, d.getFrame(0).getRgb());
		assertArrayEquals(new int[] {R, G, R, B, R, W, R, G, R, B}, d.getFrame(1).getRgb());
		// Disposal 2 clears column 1 to 0 (transparent), not to the red background entry; frame
		// 2's only pixel is transparent, so red stays at (0,0).
		assertArrayEquals(new int[] {R, 0, R, 0, R, 0, R, 0, R, 0}, d.getFrame(2).getRgb());
	}

	@Test
	public void playsOnceWithoutLoopExtension()
	{
		AnimationDecoder d = new AnimationDecoder();
		d.read(new ByteArrayInputStream(gif(-1, new int[][] {{0, 0, 1, 1, 0, 0, 0, -1, 2}})));
		// With no NETSCAPE block the animation plays exactly once.
		assertEquals(1, d.getLoopCount());
		assertEquals(B, d.getFrame(0).getRgb()[0]);
	}

	@Test
	public void rejectsBrokenData()
	{
		byte[] ok = gif(0, new int[][] {{0, 0, 2, 5, 0, 5, 1, -1, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3}});
		AnimationDecoder d = new AnimationDecoder();
		// Dropping the last 4 bytes makes read fail with 1 and keeps no frames.
		assertEquals(1, d.read(new ByteArrayInputStream(ok, 0, ok.length - 4)));
		assertEquals(0, d.getFrameCount());
		assertEquals(1, d.read(new ByteArrayInputStream("GIF89a, not a picture".getBytes())));
		assertEquals(0, d.getFrameCount());
	}

	/** The last frame of a looping animation stays for its delay before frame 0 comes back. */
	@Test
	public void lastFrameKeepsItsDelay() throws Exception
	{
		// 4 frames of 150 ms each, looping
		FrameSequence seq = FrameSequence.load(new java.io.FileInputStream("stubs/pages/img/anim.gif"));
		java.util.Vector seen = new java.util.Vector();
		long changedAt = 0;
		long lastShown = 0;
		while(seen.size() < 5)
		{
			Picture frame = seq.currentFrame();
			// A different object means the frame changed, which relies on currentFrame() returning
			// the same object while a frame is still showing.
			if(seen.isEmpty() || seen.lastElement() != frame)
			{
				// The change from the fourth frame back to frame 0 ends the last frame's showing
				// time.
				if(seen.size() == 4)
				{
					lastShown = System.currentTimeMillis() - changedAt;
				}
				seen.addElement(frame);
				changedAt = System.currentTimeMillis();
			}
			seq.advance();
			Thread.sleep(5);
		}
		// 100 rather than 150 leaves slack for polling and scheduling.
		assertEquals(true, lastShown >= 100);
	}
}

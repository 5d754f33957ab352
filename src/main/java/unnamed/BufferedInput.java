package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream decorator that buffers content.
 */
public final class BufferedInput extends FilterInput {

    /**
     * Default buffer size
     */
    private static int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * The internal buffer; null once the stream is closed
     */
    private volatile byte[] buf;

    /**
     * Count of bytes actually in buffer
     */
    private int count;

    /**
     * Current read position
     */
    private int pos;

    /**
     * Current mark position. 
     * mark valid if >= 0.
     */
    private int markPos = -1;

    /**
     * The amount to read before invalidating mark
     */
    private int markLimit;

    /**
     * in is set to null by close, so later reads fail with "Stream closed".
     */
    private InputStream getIn() throws IOException {
        InputStream i = in;
        if (i == null) {
            throw new IOException("Stream closed");
        }
        return i;
    }

    /**
     * buf is read once into a local so a concurrent close cannot null it mid-check.
     */
    private byte[] getBuf() throws IOException {
        byte[] b = buf;
        if (b == null) {
            throw new IOException("Stream closed");
        }
        return b;
    }

    /**
     * Wraps an input stream in a BufferedInput stream with default buffer size.
     *
     * @param i the input stream to buffer
     */
    public BufferedInput(InputStream i) {
        this(i, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Creates a BufferedInput stream with the specified buffer size,
     * wrapping an existing input stream.
     *
     * @param i the input stream to buffer
     * @param size the size of the buffer to allocate
     */
    private BufferedInput(InputStream i, int size) {
        super(i);
        if (size <= 0) {
            throw new IllegalArgumentException("Buffer size <= 0");
        }
        buf = new byte[size];
    }

    /**
     * Fills the buffer with more data, considering mark and mark limit values.
     */
    private void fill() throws IOException {
        // Without a mark, the buffer is discarded. With a mark and a full buffer, one of three
        // things happens. If the mark is past 0, the marked bytes shift to the front: with mark
        // 3000 and pos 8192, 5192 bytes move and pos becomes 5192. If the mark is at 0 and the
        // buffer already reaches markLimit, the mark is dropped. Otherwise the buffer doubles,
        // capped at markLimit: 8192 becomes 16384.
        byte[] buffer = getBuf();
        if (markPos < 0) {
            pos = 0;
        } else if (pos >= buffer.length) {
            if (markPos > 0) {
                int sz = pos - markPos;
                System.arraycopy(buffer, markPos, buffer, 0, sz);
                pos = sz;
                markPos = 0;
            } else if (buffer.length >= markLimit) {
                markPos = -1;
                pos = 0;
            } else {
                int nsz = pos << 1;
                if (nsz > markLimit) {
                    nsz = markLimit;
                }
                byte[] nbuf = new byte[nsz];
                System.arraycopy(buffer, 0, nbuf, 0, pos);
                // A check is made before publishing the new buffer, so a close during the copy is
                // not undone.
                if (buf != buffer) {
                    // the stream was closed by another thread
                    throw new IOException("Stream closed");
                }
                buf = nbuf;
                buffer = nbuf;
            }
        }

        // count is reset to pos first, so a read of -1 or 0 leaves no stale bytes counted.
        count = pos;
        int n = getIn().read(buffer, pos, buffer.length - pos);

        if (n > 0) {
            count += n;
        }
    }

    /**
     * Reads the next byte of data from the input stream.
     *
     * @return the next byte of data, or -1 if the end of the stream is reached
     */
    public final synchronized int read() throws IOException {
        if (pos >= count) {
            fill();
            if (pos >= count) {
                return -1;
            }
        }
        return getBuf()[pos++] & 0xff;
    }

    /**
     * Reads at most len bytes into the array, filling the buffer at most once.
     */
    private int readChunk(byte[] buffer, int off, int len) throws IOException {
        int avail = count - pos;
        if (avail <= 0) {
            // Large reads with no mark go straight to the wrapped stream, skipping a copy.
            if (len >= getBuf().length && markPos < 0) {
                return getIn().read(buffer, off, len);
            }
            fill();
            avail = count - pos;
            if (avail <= 0) {
                return -1;
            }
        }
        int cnt = (avail < len) ? avail : len;
        System.arraycopy(getBuf(), pos, buffer, off, cnt);
        pos += cnt;
        return cnt;
    }

    /**
     * Reads data from the input stream to the provided array, reading up to len
     * values and putting them in buffer starting at off.
     *
     * @param buffer the byte buffer to retrieve data
     * @param off the offset where data should be placed in the array
     * @param len the total number of values to read from the stream
     * @return the number of bytes actually read into the buffer
     */
    public final synchronized int read(byte[] buffer, int off, int len) {
        try {
            getBuf();

            // OR-ing the values is negative if any one is negative, including an overflowed off +
            // len.
            if ((off | len | (off + len) | (buffer.length - (off + len))) < 0) {
                throw new IndexOutOfBoundsException();
            } else if (len == 0) {
                return 0;
            }

            int n = 0;

            for (;;) {
                int rem = len - n;
                int nr = readChunk(buffer, off + n, rem);
                if (nr <= 0) {
                    // -1 is returned only when nothing was read in this call.
                    return n == 0 ? nr : n;
                }
                n += nr;
                if (n >= len) {
                    return n;
                }

                InputStream i = in;
                // Stops rather than block once some bytes are read and the wrapped stream reports
                // none ready.
                if (i != null && i.available() <= 0) {
                    return n;
                }
            }
        } catch (IOException e) {
            // This method's signature declares no IOException, so it is rethrown unchecked.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Skips n bytes of data from the input stream.
     *
     * @param n the number of bytes to skip
     * @return the actual number of bytes skipped
     */
    public final synchronized long skip(long n) throws IOException {
        getBuf();
        if (n <= 0) {
            return 0;
        }
        // Skips within the buffer only. Without a mark, buffered-empty skips go to the wrapped
        // stream.
        long rem = count - pos;
        if (rem <= 0) {
            if (markPos < 0) {
                return getIn().skip(n);
            } else {
                fill();
                rem = count - pos;
                if (rem <= 0) {
                    return 0;
                }
            }
        }
        long sz = (rem < n) ? rem : n;
        pos += sz;
        return sz;
    }

    /**
     * Returns the number of buffered bytes plus the bytes available from the underlying stream.
     *
     * @return the number of available bytes
     */
    public final synchronized int available() throws IOException {
        return getIn().available() + (count - pos);
    }

    /**
     * Mark bookmarks the current position in the input stream to be retrieved later.
     *
     * @param readLimit the number of data values to read before invalidating the mark
     */
    public final synchronized void mark(int readLimit) {
        markLimit = readLimit;
        // The limit is enforced only when fill needs more room.
        markPos = pos;
    }

    /**
     * Returns the input stream to the marked position.
     *
     */
    public final synchronized void reset() {
        try {
            getBuf();
            if (markPos < 0) {
                throw new IOException("Resetting to invalid mark");
            }
            pos = markPos;
        } catch (IOException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Returns true if the input stream supports marking, or false if it does not.
     */
    public final boolean markSupported() {
        return true;
    }

    /**
     * Closes the current input stream and releases any system resources associated 
     * with the stream.
     */
    public final void close() throws IOException {
        byte[] buffer;
        // close is not synchronized. Clearing buf first makes concurrent readers fail with "Stream
        // closed".
        while ((buffer = buf) != null) {
            if (buf == buffer) {
                buf = null;
                InputStream input = in;
                in = null;
                if (input != null) {
                    input.close();
                }
                return;
            }
        }
    }

    /**
     * Throws the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception passes
        // undeclared. The return type lets callers write "throw rethrowUnchecked(e)".
        throw (T) thrown;
    }
}

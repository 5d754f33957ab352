/*
 * Wraps an InputStream and forwards every read, skip, mark, reset, availability query and close to
 * it unchanged, so subclasses override only what they change.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that passes every call to the wrapped stream.
 */
public class FilterInput extends InputStream {

	/**
	 * Volatile, so a stream replaced by one thread is seen by others.
	 */
	protected volatile InputStream in;

	protected FilterInput(InputStream in) {
		this.in = in;
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	public long skip(long n) throws IOException {
		return in.skip(n);
	}

	public int available() throws IOException {
		return in.available();
	}

	public synchronized void mark(int readLimit) {
		in.mark(readLimit);
	}

	public synchronized void reset() throws IOException {
		in.reset();
	}

	public boolean markSupported() {
		return in.markSupported();
	}

	public void close() throws IOException {
		in.close();
	}
}

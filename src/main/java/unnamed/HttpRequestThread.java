package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

/**
 * Runs one HTTP request on its own thread and reports the body or an error through the listeners.
 * Only a method equal to GET, in any case, uses fetch; any other string is sent as POST.
 */
public final class HttpRequestThread extends Thread {
	/**
	 * Set by cancel from another thread; once true, later IO errors are not reported.
	 */
	private volatile boolean cancelled;
	private ByteCallback dataListener;
	private ErrorHandler errorListener;
	private Hashtable headers;
	private String method; // GET or POST
	/**
	 * Volatile so cancel, on another thread, sees the latest connection to close.
	 */
	private volatile HttpConnection connection;
	private String url;
	private Hashtable postParams;
	/**
	 * Shared by recursive fetch calls and never reset, so at most 10 redirects are followed per
	 * thread.
	 */
	private int redirects;

	/**
	 * Creates a request without POST parameters.
	 *
	 * @param url URL to be loaded.
	 * @param headers Container of key/value pairs. Values are .toString()'ed.
	 * @param method HTTP method.
	 * @param dataListener Data handler.
	 * @param errorListener Error handler.
	 */
	public HttpRequestThread(final String url, final Hashtable headers, final String method, final ByteCallback dataListener, final ErrorHandler errorListener) {
		cancelled = false;
		this.headers = headers;
		this.url = url;
		this.dataListener = dataListener;
		this.errorListener = errorListener;
		this.method = method;
	}
	
	/**
	 * Performs a POST request.
	 *
	 * @param url URL
	 * @param headers Container of key/value pairs. Values are .toString()'ed.
	 * @param method HTTP request method. Use POST 
	 * @param postParams POST data elements.
	 * @param dataListener Data handler.
	 * @param errorListener Error handler.
	 */
	public HttpRequestThread(final String url, final Hashtable headers, final String method, final Hashtable postParams, final ByteCallback dataListener, final ErrorHandler errorListener) {
		cancelled = false;
		this.headers = headers;
		this.url = url;
		this.dataListener = dataListener;
		this.errorListener = errorListener;
		this.method = method;
		this.postParams = postParams;
	}
	
	/**
	 * Fetches a resource, recursively
	 * following 301 and 302 redirections.
	 */
	private void fetch(final String url)
	{
		if(cancelled) {
			return;
		}
		
		InputStream in = null;
		HttpConnection con = null;
		
		int rc;
		try {
			con = (HttpConnection) Connector.open(url);

			// Update class scope connection
			connection = con;
			
			// Remember to apply user-defined headers
			// before making a connection.
			Enumeration e = headers.keys();
			// headers must be non-null. A null table throws here, and only the Throwable catch in
			// run reports it.
			while(e.hasMoreElements()) {
				Object key = e.nextElement();
				Object value = headers.get(key);
				con.setRequestProperty(key.toString(), value.toString());
			}
			
			// Cookies
			applyCookies(con);
		
			// Determine response code and process.
			handleResponseHeaders(con);
			// handleResponseHeaders has already read headers and so connected; request properties
			// cannot be set from here on.
			rc = con.getResponseCode();

			if (rc == HttpConnection.HTTP_OK) {

				in = con.openDataInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				int ch;
				final int BUFSIZE = 2048;
				byte[] b = new byte[BUFSIZE];
				// Reads 2048-byte chunks to end of stream; the whole body is held in memory before
				// the listener sees it.
				while((ch = in.read(b)) != -1) { 
					baos.write(b, 0, ch);
				}
				// Without a data listener the body is read and dropped, and nothing is cached.
				if(dataListener != null) {
					final String type = con.getType();
					final byte[] data = baos.toByteArray();
					
					// Cache images
					if(type != null && type.startsWith("image/")) {
						// Stored under the URL actually fetched, which after a redirect is the
						// Location target.
						RmsCache.getInstance().put(url, data);
					}
					
					dataListener.onData( data );
				}
			}
			// Handle redirects.
			else if(rc == HttpConnection.HTTP_MOVED_TEMP || rc == HttpConnection.HTTP_MOVED_PERM) 
			{
				final String newUrl = con.getHeaderField("Location");
				if(newUrl != null) { 
					// Checked before recursing, so the eleventh redirect becomes an IOException
					// reported like any other.
					if(++redirects > 10) {
						throw new IOException("Too many redirects");
					}
					fetch(newUrl);
				}
			}
			else {
				if(errorListener != null) {
					errorListener.onError(con.getResponseMessage());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Skipped after cancel, since cancel closing the connection makes the pending call
			// throw.
			if(!cancelled && errorListener != null) {
				errorListener.onError(e.getMessage());
			}
		} finally {
			// Close failures reach the error listener even after cancel.
			if(con != null) {
				try {
					con.close();
				} catch (IOException e) {
					if(errorListener != null) {
						errorListener.onError(e.getMessage());
					}
				}
			}
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					if(errorListener != null) {
						errorListener.onError(e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * Closing the live connection can end a blocked read; a failure to close is ignored.
	 */
	public final void cancel() {
		cancelled = true;
		if(connection != null) {
			try {
				connection.close();
			} catch (IOException e) {
			}
		}
	}
	
	public final void run() {
		try
		{
			if(method.equalsIgnoreCase("GET")) { // Proceed with GET.
				fetch(url);
				return;
			}
			
			// POST:

			if(cancelled) {
				return;
			}

			HttpConnection con = null;
			InputStream in = null;

			try {

				con = (HttpConnection) Connector.open(url);

				// Defaults to "GET".
				con.setRequestMethod(HttpConnection.POST);

				// Update class scope connection
				connection = con;

				// Remember to apply user-defined headers
				// before making a connection.
				Enumeration e = headers.keys();
				while(e.hasMoreElements()) {
					Object key = e.nextElement();
					Object value = headers.get(key);
					con.setRequestProperty(key.toString(), value.toString());
				}

				// Applied after the user headers, replacing any Content-Type given there.
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				// Cookies
				applyCookies(con);

				// POST data
				if(postParams != null) {
					e = postParams.keys();
					OutputStream os = null;
					// Convert parameters into a form-encoded string.
					StringBuffer sb = new StringBuffer();
					int i = 0;
					while( e.hasMoreElements() ) {
						if(i > 0) {
							sb.append("&");
						}
						final Object key = e.nextElement();
						// Keys are appended as is; only values go through UrlEncoder. Pair order
						// follows the Hashtable enumeration and is unspecified.
						sb.append(key);
						sb.append("=");
						sb.append( UrlEncoder.encode( postParams.get(key).toString() ));
						i++;
					}
					final byte[] bytes = sb.toString().getBytes();
					// Counts the bytes from the platform default encoding, the same bytes written
					// below.
					con.setRequestProperty("Content-Length", bytes.length+"");
					try {
						os = con.openOutputStream();
						os.write(bytes);
						os.flush();
					} catch (IOException ex) {
						ex.printStackTrace();
						throw ex;
					} finally {
						if(os != null) {
							try {
								os.close();
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
					}
				}

				// Determine response code and process.
				handleResponseHeaders(con);
				int rc = con.getResponseCode();

				if (rc == HttpConnection.HTTP_OK) {

					in = con.openDataInputStream();
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();

					int ch;
					final int BUFSIZE = 2048;
					final byte[] b = new byte[BUFSIZE];
					while((ch = in.read(b)) != -1) { 
						baos.write(b, 0, ch);
					}
					if(dataListener != null) {
						final String type = con.getType();
						final byte[] data = baos.toByteArray();
					
						// Cache images
						if(type != null && type.startsWith("image/")) {
							RmsCache.getInstance().put(url, data);
						}

						dataListener.onData( data );
					}
				}
				// Handle redirects.
				else if(rc == HttpConnection.HTTP_MOVED_TEMP || rc == HttpConnection.HTTP_MOVED_PERM) {
					final String newUrl = con.getHeaderField("Location");
					if(newUrl != null) {	
						// The redirect target goes through fetch, which sends it with the
						// connection's default method and no body.
						fetch(newUrl);
					}
				}
				else {
					if(errorListener != null) {
						errorListener.onError(con.getResponseMessage());
					}
				}
			}

			catch (IOException e) {
				if(!cancelled && errorListener != null) {
					errorListener.onError(e.getMessage());
				}
			} 
			finally {
				if(con != null) {
					try {
						con.close();
					} catch (IOException e) {
						if(errorListener != null) {
							errorListener.onError(e.getMessage());
						}
					}
				}
				if(in != null) {
					try {
						in.close();
					} catch (IOException e) {
						if(errorListener != null) {
							errorListener.onError(e.getMessage());
						}
					}
				}
			}
				
				
		} catch (final Throwable t) {
			// Also catches runtime errors, such as a null method or headers table, so they reach
			// the error listener instead of ending the thread unreported.
			if(!cancelled && errorListener != null) {
				errorListener.onError(t.getMessage());
			}
		}
	}

	/**
	 * Applies cookies through HTTP headers.
	 * 
	 * @param con Connection.
	 */
	private static void applyCookies(final HttpConnection con) throws IOException
	{
		// Every cookie from the jar is sent as name=value pairs joined by ";"; no Cookie header is
		// set when there are none.
		Vector cookies = CookieJar.getInstance().getCookies(null);
		// Convert cookies into a string.
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < cookies.size(); i++) {
			final Cookie cookie = (Cookie) cookies.elementAt(i);
			if( i > 0) {
				sb.append(";");
			}
			sb.append(cookie.getName());
			sb.append("=");
			sb.append( cookie.getValue() );
		}
		if( sb.length() > 0 ) {
			con.setRequestProperty("Cookie", sb.toString());
		}
	}
	
	/**
	 * Handle additional HTTP headers here
	 * as we need fuller access.
	 */
	private void handleResponseHeaders(final HttpConnection con) throws IOException
	{
		// May be null when the server sends no Date; it is handed to the jar with each cookie.
		final String date = con.getHeaderField("Date");
		int i = 0;
		String headerKey;
		// Walks header keys by index until null, so repeated Set-Cookie headers are all seen.
		while ((headerKey = con.getHeaderFieldKey(i)) != null)
		{
			if (headerKey.equalsIgnoreCase("Set-Cookie"))
			{
				final String cookie = con.getHeaderField(i);
				CookieJar.getInstance().addCookie(cookie, date, false);
			}
			
			// If the cache-control is "must-revalidate"
			// we can wipe the cache, but avoid removing
			// the cookies.
			if(headerKey.equalsIgnoreCase("Cache-Control")) {
				final String val = con.getHeaderField(i);
				// Only a whole value equal to "must-revalidate", in any case, matches; a list
				// containing it does not.
				if(val.equalsIgnoreCase("must-revalidate")) {
					// Clear cache
					final String [] stores = RecordStore.listRecordStores();
					if (stores != null && stores.length > 0)
					{
					    for (int j = 0; j < stores.length; j++)
					    {
							// The store with this name is kept; every other record store is
							// deleted, and one failed delete doesn't stop the rest.
							if(!stores[j].equalsIgnoreCase("trbrowse2ckstr")) {
								try {
									RecordStore.deleteRecordStore(stores[j]);
								} catch (final Throwable ex) {
								}	
							}
					    }
					}
				}
			}
			
			i++;
		}
	}
}

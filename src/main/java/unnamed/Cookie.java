/*
 * Plain holder for a cookie's name, value, path and expiry date; every field starts null and each
 * setter stores its argument without any check.
 */
package unnamed;

import java.util.Date;

public final class Cookie {
	private String name, value, path;
	private Date expires;

	public final String getPath() {
		return path;
	}
	
	public final void setPath(final String path) {
		this.path = path;
	}
	
	public final Date getExpires() {
		return expires;
	}

	public final void setExpires(final Date expires) {
		this.expires = expires;
	}
	
	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(final String value) {
		this.value = value;
	}
	
}

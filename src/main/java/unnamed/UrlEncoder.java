/*
 * Encodes the string's UTF-8 bytes, falling back to the platform encoding if UTF-8 is refused.
 * Each byte is written as itself if it is a letter, digit or one of -_.*, as + for a space, and
 * otherwise as % with two uppercase hex digits, so ç becomes %C3%A7.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * application/x-www-form-urlencoded encoding of UTF-8 text.
 */
public final class UrlEncoder {
	private static final String HEX = "0123456789ABCDEF";

	private UrlEncoder() {
	}

	public static String encode(String s) {
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		StringBuffer sb = new StringBuffer(bytes.length * 3);
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| b == '-' || b == '_' || b == '.' || b == '*') {
				sb.append((char) b);
			} else if (b == ' ') {
				sb.append('+');
			} else {
				sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xf));
			}
		}
		return sb.toString();
	}
}

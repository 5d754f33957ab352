package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlEncoderTest {
	@Test
	public void encodesFormStyle() {
		assertEquals("aZ9-_.*+%26%3D%2F%3F%25%2B", UrlEncoder.encode("aZ9-_.* &=/?%+"));
		assertEquals("%C3%A9%E2%82%AC", UrlEncoder.encode("\u00e9\u20ac"));
	}
}

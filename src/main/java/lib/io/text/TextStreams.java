/*
 * Reads a whole InputStream into a String by buffering every byte in memory, 8 KB per read, and
 * decoding only at the end.
 */
package lib.io.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class TextStreams {
	/**
	 * Reads the stream to its end and closes it.
	 */
	public static String readAll(InputStream in, Charset charset) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = stream.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Decoding once, after all bytes are in, keeps a multi-byte character intact even when
			// it spans two reads.
			return new String(out.toByteArray(), charset);
		}
	}
}

/*
 * Opens named data files as streams and lists directory contents.
 */
package geo.atlas;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
	InputStream openStream(String fileName) throws IOException;
	String[] listFiles(String directory) throws IOException;
}

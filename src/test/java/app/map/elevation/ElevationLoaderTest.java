package app.map.elevation;

import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import core.util.progress.CancelledException;
import core.util.progress.ProgressListener;
import geo.atlas.DataSource;

public class ElevationLoaderTest {

	private static final DataSource FLAT = new DataSource() {
		@Override
		public InputStream openStream(String fileName) {
			return new ByteArrayInputStream(new byte[20 * 20 * 2]);
		}

		@Override
		public String[] listFiles(String folderName) {
			return new String[0];
		}
	};

	@Test
	public void aCancelReachesTheCallerUnwrapped() {
		ProgressListener cancel = new ProgressListener() {
			@Override
			public void setMax(int maximum) {
			}

			@Override
			public boolean update(int percent) {
				return true;
			}
		};
		try {
			new ElevationLoader(2).load(FLAT, "elevation.hgt", 20, 20, cancel);
			fail();
		} catch (CancelledException expected) {
			// what MapRenderThread catches when Back stops the loading
		}
	}

	@Test
	public void aFileThatEndsEarlyFailsTheLoadInsteadOfGivingZeroRows() {
		DataSource truncated = new DataSource() {
			@Override
			public InputStream openStream(String fileName) {
				return new ByteArrayInputStream(new byte[20 * 20]);
			}

			@Override
			public String[] listFiles(String folderName) {
				return new String[0];
			}
		};
		try {
			new ElevationLoader(2).load(truncated, "elevation.hgt", 20, 20, null);
			fail();
		} catch (RuntimeException expected) {
			// Country.getGrid reports it as "Could not load elevation data."
		}
	}
}

/*
 * Checks two failure paths of ElevationLoader.load, using data sources that return zero-filled
 * bytes of a chosen length. A listener that asks to stop must reach the caller as a
 * CancelledException itself. A file shorter than the requested grid must throw instead of
 * producing zero rows.
 */
package app.map.elevation;

import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import core.util.progress.CancelledException;
import core.util.progress.ProgressListener;
import geo.atlas.DataSource;

public class ElevationLoaderTest {

	/** A file of the given length, all zeros. */
	private static DataSource zeros(final int length) {
		return new DataSource() {
			@Override
			public InputStream openStream(String fileName) {
				return new ByteArrayInputStream(new byte[length]);
			}

			@Override
			public String[] listFiles(String folderName) {
				return new String[0];
			}
		};
	}

	@Test
	public void aCancelReachesTheCallerUnwrapped() {
		ProgressListener cancel = new ProgressListener() {
			@Override
			public void setMax(int maximum) {
			}

			@Override
			public boolean update(int percent) {
				// Returning true from every update asks the task to stop at its first progress
				// report.
				return true;
			}
		};
		try {
			// The data holds 20 × 20 × 2 = 800 bytes, twice what the short-file test gives for the
			// same grid.
			new ElevationLoader(2).load(zeros(20 * 20 * 2), "elevation.hgt", 20, 20, cancel);
			fail();
		} catch (CancelledException expected) {
			// what MapRenderThread catches when Back stops the loading
		}
	}

	@Test
	public void aFileThatEndsEarlyFailsTheLoadInsteadOfGivingZeroRows() {
		try {
			// Only 20 × 20 = 400 bytes and no listener are given.
			new ElevationLoader(2).load(zeros(20 * 20), "elevation.hgt", 20, 20, null);
			fail();
		} catch (RuntimeException expected) {
			// Country.getGrid reports it as "Could not load elevation data."
		}
	}
}

/*
 * Reads an elevation grid from a data source in parallel, splitting the rows into one block per
 * thread. Each worker opens its own stream and decodes its block's low bytes, then its high bytes,
 * into one shared buffer. Workers share only that buffer, disjoint by row, plus cancel and failure
 * flags that are checked once all have finished.
 */
package app.map.elevation;

import core.util.progress.CancelledException;
import core.util.progress.ProgressListener;
import geo.atlas.DataSource;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ElevationLoader {
	private final int threadCount;

	public ElevationLoader() {
		this(1);
	}

	public ElevationLoader(int threadCount) {
		this.threadCount = threadCount;
	}

	// The stream holds all low bytes (delta-coded per row) followed by all high bytes.
	private void readRows(InputStream stream, int startRow, int endRow, int width, int height, byte[] buffer,
			ProgressListener progress, boolean firstBlock) throws IOException {
		DataInputStream data = new DataInputStream(new BufferedInputStream(stream));
		// Moves past the low bytes of the rows before this block.
		data.skipBytes(startRow * width);
		// Low bytes go to the odd positions of each two-byte sample.
		int bufferIndex = (startRow * width * 2 + 1);

		for (int row = startRow; row < endRow; row++) {
			// The running sum restarts at each row, so each row's first byte is absolute.
			byte accumulated = 0;
			for (int column = 0; column < width; column++) {
				// The byte cast lets the sum wrap, so deltas work modulo 256.
				accumulated = (byte) (accumulated + data.readByte());
				buffer[bufferIndex] = accumulated;
				bufferIndex += 2;
			}
			if ((progress != null) && (row % 10 == 0)) {
				// The multiplication by threadCount comes after the division, so row 0's block
				// spans about 0..20; with height 1200 and 4 threads, row 150 gives 3000/1200 = 2,
				// times 4 = 8. Other blocks send -1.
				int percent = firstBlock ? row * 20 / height * this.threadCount : -1;
				if (progress.update(percent))
					throw new CancelledException();
			}
		}
		// Skips the rest of the low-byte plane, then the high bytes of earlier rows, leaving the
		// stream at this block's high bytes.
		data.skipBytes((height - endRow) * width);
		data.skipBytes(startRow * width);
		bufferIndex = startRow * width * 2;
		for (int row = startRow; row < endRow; row++) {
			for (int column = 0; column < width; column++) {
				buffer[bufferIndex] = data.readByte();
				bufferIndex += 2;
			}
			if ((progress != null) && (row % 10 == 0)) {
				// The high-byte pass reports the same way, shifted to about 20..40.
				int percent = firstBlock ? row * 20 / height * this.threadCount + 20 : -1;
				if (progress.update(percent))
					throw new CancelledException();
			}
		}
		data.close();
	}

	private byte[] loadBytes(final DataSource source, final String path, final int width, final int height,
			final ProgressListener progress) {
		final byte[] buffer = new byte[width * height * 2];
		try {
			ExecutorService executor = Executors.newFixedThreadPool(this.threadCount);
			final AtomicBoolean cancelled = new AtomicBoolean(false);
			final AtomicReference<Exception> failure = new AtomicReference<Exception>();

			for (int thread = 0; thread < this.threadCount; thread++) {
				// Integer division splits the rows without gaps or overlap: height 10 on 3 threads
				// gives 0-3, 3-6 and 6-10.
				final int startRow = thread * height / this.threadCount;
				final int endRow = (thread + 1) * height / this.threadCount;

				Runnable task = new Runnable() {
					@Override
					public void run() {
						try {
							// Each worker reads the stream from its start and skips what belongs
							// to other blocks.
							InputStream stream = source.openStream(path);
							try {
								readRows(stream, startRow, endRow, width, height, buffer, progress, startRow == 0);
							} finally {
								stream.close();
							}
						} catch (CancelledException ex) {
							cancelled.set(true);
						} catch (Exception ex) {
							// Other failures are printed, and fail the load once every worker has
							// finished.
							ex.printStackTrace();
							failure.set(ex);
						}
					}
				};
				executor.execute(task);
			}

			executor.shutdown();
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			// A cancel outranks a recorded failure; if several workers fail, only the last
			// exception set is kept.
			if (cancelled.get())
				throw new CancelledException();
			if (failure.get() != null)
				throw new RuntimeException(failure.get());
		} catch (InterruptedException ex) {
			// An interrupt stops the load like a cancel, and stays set for the caller.
			Thread.currentThread().interrupt();
			throw new CancelledException();
		}
		return buffer;
	}

	public ElevationGrid load(DataSource source, String path, int width, int height, ProgressListener progress) {
		try {
			// A cancel passes through as it is; any other exception is rethrown wrapped in a
			// RuntimeException.
			return new ElevationGrid(width, height, loadBytes(source, path, width, height, progress));
		} catch (CancelledException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

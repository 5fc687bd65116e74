/*
 * Renders a hill-shaded elevation image for a bounding box. Each output pixel is mapped through a
 * GridProjection to a grid position, its elevation picks a base colour from a ColorTable, and the
 * slope to its four neighbours brightens or darkens that colour through an ElevationScale.
 * Subclasses supply the image type and the pixel writing, and may raise threadCount; render then
 * splits the output rows into one block per thread and waits for all of them. Only the block
 * starting at row 0 reports progress, but every block checks for cancellation.
 */
package app.map.elevation;

import core.util.progress.CancelledException;
import core.util.debug.Profiler;
import app.map.style.ProgressSink;
import geo.BoundingBox;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ElevationRenderer<T> {
	protected T result;
	protected ElevationGrid grid;
	protected int width;
	protected int height;
	protected float scale;
	protected GridProjection projection;
	private static final float ELEVATION_SCALE_FACTOR = 4.5F;

	public ElevationRenderer(ElevationGrid grid, int width, int height, BoundingBox box) {
		this.grid = grid;
		this.width = width;
		this.height = height;
		this.projection = new GridProjection(grid, width, height, box);
		// The slope divisor grows with grid cells per pixel, since neighbours then lie further
		// apart; scaleY 2 gives 9.
		this.scale = (ELEVATION_SCALE_FACTOR * this.projection.scaleY);
	}

	protected int threadCount() {
		return 1;
	}

	public abstract void fill(int color);

	protected abstract void setPixel(int pixelX, int pixelY, int color, int pixelIndex);

	protected void renderRowBlock(int startRow, int endRow, ColorTable colorTable, ElevationScale elevationScale,
			ProgressSink<T> progress, boolean firstBlock) {
		// pixelIndex is the row-major position y*width+x, so blocks write disjoint ranges.
		int pixelIndex = this.width * startRow;
		float cellWidth = this.projection.scaleX;
		float cellHeight = this.projection.scaleY;
		// The grid row is computed once for the block start, then advanced one cell per output
		// row.
		float sourceY = this.projection.offsetY + startRow * cellHeight;

		for (int y = startRow; y < endRow; y++) {
			float sourceX = this.projection.offsetX;

			for (int x = 0; x < this.width; x++) {
				// Shade each pixel by the elevation gradient between its neighbours.
				int current = this.grid.sample((int) sourceX, (int) sourceY);
				// Neighbours lie one output pixel away in grid units; sample clamps them at the
				// grid edge.
				int north = this.grid.sample((int) sourceX, (int) (sourceY - cellHeight));
				int south = this.grid.sample((int) sourceX, (int) (sourceY + cellHeight));
				int west = this.grid.sample((int) (sourceX - cellWidth), (int) sourceY);
				int east = this.grid.sample((int) (sourceX + cellWidth), (int) sourceY);
				// With south-north 30, east-west 15 and scale 9, the slope is 45/9 = 5.
				float slopeScale = (south - north + (east - west)) / this.scale;

				// The elevation is used directly as the table index, within 0..8899; below sea
				// level and voids take the colour of 0.
				int baseColor = colorTable.colorAt(Math.max(0, current));
				int color = elevationScale.colorAt(baseColor, slopeScale);

				setPixel(x, y, color, pixelIndex++);
				sourceX += cellWidth;
			}

			sourceY += cellHeight;
			if (progress != null) {
				// Cancellation is checked once per row and surfaces as a CancelledException, which
				// the worker turns into the shared flag.
				if (progress.isCancelled())
					throw new CancelledException();
				if (firstBlock) {
					// This covers roughly 40..80 for the first block: with height 800 and two
					// threads, y 199 gives 7960/800 = 9, times 2 = 18, so 58.
					int percent = 40 + y * 40 / this.height * threadCount();
					progress.update(percent);
				}
			}
		}
	}

	public void render(final ColorTable colorTable, final ElevationScale elevationScale,
			final ProgressSink<T> progress) {
		Profiler.start();
		try {
			int threads = threadCount();
			ExecutorService executor = Executors.newFixedThreadPool(threads);
			final AtomicBoolean cancelled = new AtomicBoolean(false);

			for (int thread = 0; thread < threads; thread++) {
				final int startRow = this.height * thread / threads;
				final int endRow = this.height * (thread + 1) / threads;

				Runnable task = new Runnable() {
					@Override
					public void run() {
						try {
							renderRowBlock(startRow, endRow, colorTable, elevationScale, progress, startRow == 0);
						} catch (CancelledException ex) {
							cancelled.set(true);
						}
					}
				};
				executor.execute(task);
			}

			executor.shutdown();
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			// A cancel is rethrown only after every worker has stopped.
			if (cancelled.get())
				throw new CancelledException();
		} catch (InterruptedException ex) {
			// An interrupt stops the render like a cancel, and stays set for the caller.
			Thread.currentThread().interrupt();
			throw new CancelledException();
		}
	}

	/**
	 * These bounds come from the projection's aspect-adjusted window, not from the requested box.
	 */
	public BoundingBox getBounds() {
		return this.projection.bounds;
	}

	public T getResult() {
		return this.result;
	}
}

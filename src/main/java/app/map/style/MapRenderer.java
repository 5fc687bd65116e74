/*
 * Renders a country map into a result of type T. It first paints the elevation or flat background,
 * which sets the result, bounds and viewport, then draws each enabled layer on top through a
 * ContourRenderer built by the subclass. Layers go from back to front, so later calls cover
 * earlier ones. Progress runs from 0 to 100, with the elevation pass taking the part up to 80;
 * cancellation is checked between groups of layers, and the partial result is pushed to the sink
 * after each shape or group.
 */
package app.map.style;

import core.util.progress.CancelledException;
import core.util.progress.ProgressListener;
import core.util.debug.Profiler;
import app.map.elevation.ElevationRenderer;
import app.map.grid.ContourRenderer;
import app.map.grid.Grid;
import geo.BoundingBox;
import geo.Viewport;
import geo.atlas.Country;
import geo.atlas.County;
import geo.atlas.District;
import geo.atlas.Lake;
import geo.atlas.Neighbor;
import geo.atlas.River;
import geo.atlas.Road;

public abstract class MapRenderer<T> {
	protected int width;
	protected int height;
	protected Country data;
	protected BoundingBox bounds;
	protected T result;
	protected Viewport viewport;

	public MapRenderer(Country data, int width, int height) {
		this.data = data;
		this.width = width;
		this.height = height;
	}

	/**
	 * Unlike reportProgress, this needs a non-null sink; update returning true counts as a cancel.
	 */
	private void checkCancelled(ProgressSink<T> progress, int percent) {
		boolean cancelled = progress.update(percent);
		if (cancelled) {
			throw new CancelledException();
		}
	}

	/**
	 * Called twice from render, once as a wide outline pass and once as a narrow pass, with
	 * neighbours drawn between the two.
	 */
	private void drawCountryLines(LayerFlags flags, int color, float width, String label, ProgressSink<T> progress) {
		if (flags.getBorder()) {
			Profiler.start();
			ContourRenderer renderer = createRenderer(this.data.border);
			renderer.drawLines(color, BaseStyle.lineWidth(width));
			Profiler.stop(label);
			reportProgress(progress);
		}
	}

	/**
	 * Drawn in the county colour and width, with no profiling or progress report.
	 */
	private void drawCapital(LayerFlags flags, BaseStyle style) {
		if (flags.getCapital()) {
			ContourRenderer renderer = createRenderer(this.data.capitals);

			renderer.drawLines(style.getCountyColor(), BaseStyle.lineWidth(0.65F));
		}
	}

	private void drawRivers(LayerFlags flags, int color, float width, String label, ProgressSink<T> progress) {
		// The loop runs when either flag is on, and the inner check then decides for each river.
		if ((flags.getRivers()) || (flags.getMainRiver())) {
			Profiler.start();
			for (River river : this.data.rivers) {
				// With rivers off, rivers of order 0 are still drawn when mainRiver is on.
				if ((flags.getRivers()) || (river.order == 0)) {
					ContourRenderer renderer = createRenderer(river.shape);
					// Higher length values give thinner lines: a length of 2 gives a third of the
					// style width.
					renderer.drawLines(color, BaseStyle.lineWidth(width) / (river.length + 1));
					reportProgress(progress);
				}
			}
			Profiler.stop(label);
		}
	}

	private void drawRoads(LayerFlags flags, int color, float width, String label, ProgressSink<T> progress) {
		if (flags.getRoads()) {
			Profiler.start();
			for (Road road : this.data.roads) {
				ContourRenderer renderer = createRenderer(road.shape);
				renderer.drawLines(color, BaseStyle.lineWidth(width));
				reportProgress(progress);
			}
			Profiler.stop(label);
		}
	}

	private void drawCounties(LayerFlags flags, BaseStyle style, ProgressSink<T> progress) {
		if (flags.getCounties()) {
			Profiler.start();
			for (County county : this.data.counties) {
				ContourRenderer renderer = createRenderer(county.shape);

				renderer.drawLines(style.getCountyColor(), BaseStyle.lineWidth(0.65F));
				reportProgress(progress);
			}
			Profiler.stop("counties");
		}
	}

	private void drawNeighbors(LayerFlags flags, BaseStyle style, ProgressSink<T> progress) {
		if (flags.getNeighbors()) {
			Profiler.start();
			// Every thick grey line is drawn before any thin dark line, so no thick line covers a
			// thin one where neighbours meet.
			for (Neighbor neighbor : this.data.neighbors) {
				ContourRenderer renderer = createRenderer(neighbor.shape);

				renderer.drawLines(-8355712, BaseStyle.lineWidth(4.0F));
			}
			reportProgress(progress);
			for (Neighbor neighbor : this.data.neighbors) {
				ContourRenderer renderer = createRenderer(neighbor.shape);

				renderer.drawLines(-12566464, BaseStyle.lineWidth(1.0F));
			}
			Profiler.stop("neighbors");
			reportProgress(progress);
		}
	}

	private void drawDistricts(LayerFlags flags, BaseStyle style, ProgressSink<T> progress) {
		if (flags.getDistricts()) {
			Profiler.start();
			for (County county : this.data.counties) {
				for (District district : county.districts) {
					ContourRenderer renderer = createRenderer(district.shape);

					renderer.drawLines(style.getCountyColor(), BaseStyle.lineWidth(0.3F));
				}
				// Progress is pushed once per county, not once per district.
				reportProgress(progress);
			}
			Profiler.stop("districts");
		}
	}

	private void drawLakes(LayerFlags flags, BaseStyle style, ProgressSink<T> progress) {
		if (flags.getLakes()) {
			Profiler.start();

			for (Lake lake : this.data.lakes) {
				ContourRenderer renderer = createRenderer(lake.shape);

				// The fill comes before the outline so the outline stays visible.
				renderer.fill(style.getWaterColor());
				renderer.drawOutline(style.getWaterOutlineColor(), BaseStyle.lineWidth(0.25F));
				reportProgress(progress);
			}
			Profiler.stop("lakes");
		}
	}

	public abstract ContourRenderer createRenderer(Grid grid);

	public BoundingBox getBounds() {
		return this.bounds;
	}

	/**
	 * Receives the terrain flag; the returned renderer supplies the bounds in both the terrain and
	 * the flat case.
	 */
	public abstract ElevationRenderer<T> createElevationRenderer(ProgressListener progress, boolean terrain);

	protected T renderFlat(ElevationRenderer<T> loader, BaseStyle style, ProgressListener progress) {
		loader.fill(style.getTerrainColors().colorAt(this.data.flatElevation));
		return loader.getResult();
	}

	protected T loadElevation(ElevationRenderer<T> loader, BaseStyle style, ProgressSink<T> progress) {
		loader.render(style.getTerrainColors(), style.getElevationScale(), progress);
		return loader.getResult();
	}

	public void render(LayerFlags flags, BaseStyle style, ProgressSink<T> progress) {
		Profiler.start();

		progress.setMax(100);
		checkCancelled(progress, 0);
		// Must run first: it sets result, bounds and viewport, and every later pass draws onto
		// result.
		renderElevation(flags, style, progress);
		checkCancelled(progress, 80);
		drawCounties(flags, style, progress);
		drawCapital(flags, style);
		checkCancelled(progress, 84);
		// The border outline and the border line are split around the neighbours, so neighbour
		// lines sit over the wide outline but under the narrow country line.
		drawCountryLines(flags, style.getCountryOutlineColor(), 4.0F, "country outline", progress);
		drawNeighbors(flags, style, progress);
		drawCountryLines(flags, style.getCountryColor(), 1.0F, "country", progress);
		checkCancelled(progress, 90);
		drawDistricts(flags, style, progress);
		checkCancelled(progress, 92);
		// Rivers are drawn wide in the outline colour, then lakes, then rivers again narrow in the
		// water colour, so lakes cover river outlines and river centres sit on top.
		drawRivers(flags, style.getWaterOutlineColor(), 1.5F, "rivers outline", progress);
		checkCancelled(progress, 95);
		drawLakes(flags, style, progress);
		drawRivers(flags, style.getWaterColor(), 1.0F, "rivers", progress);
		checkCancelled(progress, 97);
		// Roads go last, outline first and then the centre line.
		drawRoads(flags, style.getRoadOutlineColor(), 1.75F, "roads outline", progress);
		drawRoads(flags, style.getRoadColor(), 0.5F, "roads", progress);
		checkCancelled(progress, 100);
		Profiler.stop("rendering TOTAL");

		// The final result goes out only after every pass; a cancel throws before this point.
		progress.reportResult(this.result);
	}

	private void renderElevation(LayerFlags flags, BaseStyle style, ProgressSink<T> progress) {
		Profiler.start();
		ElevationRenderer<T> renderer = createElevationRenderer(progress, flags.getTerrain());

		// Without terrain, the loader gets a single colour, using the data's flatElevation as
		// a table index, so it must lie within 0..8899.
		this.result = flags.getTerrain() ? loadElevation(renderer, style, progress)
				: renderFlat(renderer, style, progress);

		// Bounds come from the renderer's aspect-adjusted window, and the viewport built from them
		// is kept for the layer passes.
		this.bounds = renderer.getBounds();
		this.viewport = new Viewport(this.width, this.height, this.bounds);

		reportProgress(progress);
		Profiler.stop("srtm");
	}

	public T getResult() {
		return this.result;
	}

	private void reportProgress(ProgressSink<T> progress) {
		// A null sink is skipped here.
		if (progress != null) {
			progress.setResult(getResult());
		}
	}
}

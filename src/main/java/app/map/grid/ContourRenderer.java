package app.map.grid;

import geo.Viewport;

/**
 * Base for drawing one grid's rings. It holds the source grid, a grid of holes cut out of it and a
 * viewport for subclasses to use.
 */
public abstract class ContourRenderer {
	protected final Grid grid;
	protected final Grid holes;
	protected final Viewport viewport;

	public ContourRenderer(Grid grid, Grid holes, Viewport viewport) {
		this.grid = grid;
		this.holes = holes;
		this.viewport = viewport;
	}

	public abstract void drawOutline(int color, float width);

	public abstract void fill(int color);

	public abstract void drawLines(int color, float width);
}

package app.map.grid;

import geo.Viewport;

/**
 * Base for drawing one grid's rings. It holds the source grid, a scaled grid and a viewport for
 * subclasses to use.
 */
public abstract class ContourRenderer {
	protected final Grid grid;
	protected final Grid scaledGrid;
	protected final Viewport palette;

	public ContourRenderer(Grid grid, Grid scaledGrid, Viewport palette) {
		this.grid = grid;
		this.scaledGrid = scaledGrid;
		this.palette = palette;
	}

	public abstract void drawFill(int color, float width);

	public abstract void drawLevel(int color);

	public abstract void drawLevelAt(int color, float width);
}

/*
 * Fits an output image of width by height pixels onto an elevation grid for a bounding box. It
 * stretches the box along one axis so pixel cells are square, then records the grid offset, the
 * grid cells per pixel and the resulting geographic bounds.
 */
package app.map.elevation;

import geo.BoundingBox;

public class GridProjection {
	public final float offsetX;
	public final float offsetY;
	public final float scaleX;
	public final float scaleY;
	public final BoundingBox bounds;

	public GridProjection(ElevationGrid grid, int width, int height, BoundingBox box) {
		float startX = grid.lonToColumn(box.west);
		float endX = grid.lonToColumn(box.east);
		float startY = grid.latToRow(box.north);
		float endY = grid.latToRow(box.south);
		float sourceWidth = endX - startX;
		float sourceHeight = endY - startY;
		// When the output is relatively wider, the window widens and is centred on the grid's full
		// width: a 200x100 image over a 100x100 window becomes 200 wide with scale 1.
		if ((float) width / height > sourceWidth / sourceHeight) {
			sourceWidth = width * sourceHeight / height;
			this.offsetX = ((grid.width - sourceWidth) / 2.0F);
			this.offsetY = startY;
			this.scaleY = (sourceHeight / height);
			this.scaleX = this.scaleY;
		} else {
			sourceHeight = height * sourceWidth / width;
			this.offsetX = startX;
			this.offsetY = ((grid.height - sourceHeight) / 2.0F);
			this.scaleX = (sourceWidth / width);
			this.scaleY = this.scaleX;
		}

		float westLon = grid.columnToLon(this.offsetX);
		float eastLon = grid.columnToLon(this.offsetX + sourceWidth);
		float northLat = grid.rowToLat(this.offsetY);
		float southLat = grid.rowToLat(this.offsetY + sourceHeight);
		// The bounds are recomputed from the adjusted window, so they can differ from box.
		this.bounds = new BoundingBox(northLat, southLat, westLon, eastLon);
	}
}

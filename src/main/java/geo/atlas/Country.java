package geo.atlas;

import app.map.elevation.ElevationGrid;
import app.map.grid.Grid;
import core.util.progress.CancelledException;
import core.util.progress.ProgressListener;
import geo.BoundingBox;
import geo.Point2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds everything loaded for one country. MapLoader.loadAll fills the lists and sets loader.
 */
public class Country {
	public String name;
	public float scaleX;
	public float scaleY;
	public int mapWidth;
	public int mapHeight;
	public Point2 origin;
	public BoundingBox bounds;
	public List<County> counties = new ArrayList<County>();
	public List<River> rivers = new ArrayList<River>();
	public List<Lake> lakes = new ArrayList<Lake>();
	public List<Region> regions = new ArrayList<Region>();
	public List<Neighbor> neighbors = new ArrayList<Neighbor>();
	public List<Road> roads = new ArrayList<Road>();
	public int flatElevation;
	public Grid border;
	public Grid capitals;
	public Grid capitalLabels;
	private ElevationGrid elevationData;
	/**
	 * Set by MapLoader.loadAll. Until then getDataPath and elevation loading throw
	 * NullPointerException.
	 */
	MapLoader loader;
	
	public Country() {
	}

	/**
	 * origin is the grid's bottom-left corner: lat becomes bottomLat and lon becomes leftLon. scaleX and
	 * scaleY are the seconds per column and per row.
	 */
	private void copyTo(ElevationGrid grid) {
		grid.secondsPerColumn = scaleX;
		grid.secondsPerRow = scaleY;
		grid.bottomLat = origin.lat;
		grid.leftLon = origin.lon;
	}

	public ElevationGrid newGrid() {
		ElevationGrid grid = new ElevationGrid(mapWidth, mapHeight, false);
		copyTo(grid);
		return grid;
	}

	/**
	 * Without withElevation this returns a new empty grid on every call. With it, the loaded grid
	 * is cached and shared.
	 */
	public ElevationGrid getGrid(ProgressListener progress, boolean withElevation) {
		if (!withElevation)
			return newGrid();
		// elevation data is loaded once and cached
		if (elevationData == null) {
			try {
				elevationData = loader.loadElevation(mapWidth, mapHeight, progress);
			}
			catch (CancelledException ex) {
				throw ex;
			}
			catch (Exception ex) {
				throw new RuntimeException("Could not load elevation data.", ex);
			}
			copyTo(elevationData);
		}
		return elevationData;
	}

	public String getDataPath() {
		return loader.basePath;
	}

}

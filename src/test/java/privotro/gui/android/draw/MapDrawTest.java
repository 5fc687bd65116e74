package privotro.gui.android.draw;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.map.elevation.ElevationGrid;
import app.map.elevation.ElevationScale;
import app.map.elevation.TerrainColors;
import app.map.grid.Grid;
import geo.BoundingBox;
import geo.Viewport;

/**
 * The map's bitmap layers: terrain pixels and shape outlines.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDrawTest {

	@Test
	public void terrainBelowSeaLevelIsDrawnOnEveryRow() {
		ElevationGrid grid = new ElevationGrid(20, 20, true);
		// -1 m everywhere: 0xFFFF in each big-endian pair
		Arrays.fill(grid.data, (byte) 0xFF);
		BoundingBox box = new BoundingBox(grid.topLat(), grid.bottomLat, grid.leftLon, grid.columnToLon(19));
		PixelBufferBitmap terrain = new PixelBufferBitmap(grid, 20, 20, box);
		terrain.render(new TerrainColors(), new ElevationScale(), null);
		Bitmap bitmap = terrain.getBitmap();
		for (int y = 0; y < 20; y++) {
			assertEquals(255, Color.alpha(bitmap.getPixel(10, y)));
		}
		// Flat ground takes the unshaded colour of 0 m, red 112, green 163, blue 86.
		assertEquals(Color.rgb(112, 163, 86), bitmap.getPixel(10, 10));
	}

	@Test
	public void eachRingOfAShapeIsOutlinedOnItsOwn() {
		// Two squares side by side, each closed; each point is latitude, then longitude.
		final float[][] rings = {
				{ 0.6f, 0.1f, 0.8f, 0.1f, 0.8f, 0.3f, 0.6f, 0.3f, 0.6f, 0.1f },
				{ 0.6f, 0.7f, 0.8f, 0.7f, 0.8f, 0.9f, 0.6f, 0.9f, 0.6f, 0.7f } };
		Grid twoParts = new Grid() {
			public boolean containsPoint(float lat, float lon) {
				return true;
			}

			public int pointCount(int ring) {
				return rings[ring].length / 2;
			}

			public int ringCount() {
				return rings.length;
			}

			public float pointLat(int ring, int point) {
				return rings[ring][point * 2];
			}

			public float pointLon(int ring, int point) {
				return rings[ring][point * 2 + 1];
			}
		};
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Viewport viewport = new Viewport(100, 100, new BoundingBox(1, 0, 0, 1));
		PathLayer layer = new PathLayer(twoParts, viewport, 100);
		layer.setCanvas(new Canvas(bitmap));
		layer.drawOutline(Color.BLACK, 3);
		// The squares' south edges, and nothing on that line between them.
		int y = viewport.latToY(0.6f);
		assertEquals(Color.BLACK, bitmap.getPixel(20, y));
		assertEquals(Color.BLACK, bitmap.getPixel(80, y));
		assertEquals(0, bitmap.getPixel(50, y));
	}
}

/*
 * Renders a country's map into Android Bitmaps and keeps the elevation bitmap between renders.
 * loadElevation goes through renderElevation. That method renders via the superclass only when the
 * style's cache key differs from the one stored with the bitmap, and it always hands out a mutable
 * ARGB_8888 copy. createRenderer returns contour layers as PathLayers already bound to a Canvas
 * over getResult(), so their lines land in the result bitmap.
 */
package privotro.gui.android.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import core.util.progress.ProgressListener;

import geo.atlas.Country;
import app.map.elevation.ElevationRenderer;
import app.map.grid.ContourRenderer;
import app.map.grid.Grid;
import app.map.style.BaseStyle;
import app.map.style.MapRenderer;
import app.map.style.ProgressSink;

public class CachedBitmapLayer extends MapRenderer<Bitmap> {

    /**
     * Set together with cacheKey in renderElevation; both stay null until the first render.
     */
    private Bitmap cachedBitmap;
    private String cacheKey;

    public CachedBitmapLayer(Country country, int width, int height) {
        super(country, width, height);
    }

    /**
     * The key is "<terrain colours class>-<elevation scale class>" and holds nothing else. Two
     * styles whose objects have the same classes count as equal and share one bitmap.
     */
    private String cacheKeyFor(BaseStyle style) {
        return style.getTerrainColors().getClass().getName() + "-" + style.getElevationScale().getClass().getName();
    }

    @Override
    public ContourRenderer createRenderer(Grid grid) {
        // PathLayer needs a canvas before any of its draw methods run.
        PathLayer layer = new PathLayer(grid, viewport, height);
        // The returned layer draws straight into the result.
        layer.setCanvas(new Canvas(getResult()));
        return layer;
    }

    @Override
    public ElevationRenderer<Bitmap> createElevationRenderer(ProgressListener listener, boolean terrain) {
        // data, width and height come from MapRenderer.
        return new PixelBufferBitmap(data.getGrid(listener, terrain), width, height, data.bounds);
    }

    @Override
    protected Bitmap loadElevation(ElevationRenderer<Bitmap> elevation, BaseStyle style, ProgressSink<Bitmap> sink) {
        // Routing through renderElevation puts every elevation load behind the cache.
        return renderElevation(elevation, style, sink);
    }

    /**
     * True exactly when renderElevation with this style would reuse the stored bitmap instead of
     * rendering again.
     */
    public boolean isCurrent(BaseStyle style) {
        return cachedBitmap != null && cacheKeyFor(style).equals(cacheKey);
    }

    /**
     * Renders once per style and returns a copy of the cached bitmap
     */
    protected Bitmap renderElevation(ElevationRenderer<Bitmap> elevation, BaseStyle style, ProgressSink<Bitmap> listener) {
        String key = cacheKeyFor(style);
        if (cachedBitmap == null || !key.equals(cacheKey)) {
            // super is required here. this.loadElevation calls renderElevation, so calling it
            // would recurse without end.
            cachedBitmap = super.loadElevation(elevation, style, listener);
            cacheKey = key;
        }
        // A mutable copy lets callers draw on the result without touching the cached bitmap. Each
        // call allocates a new bitmap the size of the cached one.
        return cachedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}

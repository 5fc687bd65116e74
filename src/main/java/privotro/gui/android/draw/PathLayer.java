package privotro.gui.android.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import geo.Viewport;
import app.map.grid.ContourRenderer;
import app.map.grid.Grid;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a Grid's rings on an Android Canvas. The path and segment arrays are built on first use
 * and kept, so later changes to the grid or viewport are not picked up. setCanvas must be called
 * before any draw method.
 */
public class PathLayer extends ContourRenderer {

    protected Canvas canvas;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected List<float[]> lines;
    protected Path path;
    protected float scale = 1;
    protected final int canvasHeight;

    public PathLayer(Grid grid, Viewport viewport, int height) {
        this(grid, null, viewport, height);
    }

    public PathLayer(Grid grid, Grid holes, Viewport viewport, int height) {
        super(grid, holes, viewport);
        canvasHeight = height;
    }

    protected void buildLines() {
        if (lines == null) {
            lines = new ArrayList<>();
            for (int i=0; i<grid.ringCount(); i++) {
                int count = grid.pointCount(i);
                // Each of the count - 1 segments takes four floats: start x, start y, end x, end y.
                float[] pathfloats = new float[(count - 1) * 4];
                for (int j = 0, k = 0; j < count - 1; j++) {
                    pathfloats[k++] = viewport.lonToX(grid.pointLon(i, j));
                    pathfloats[k++] = viewport.latToY(grid.pointLat(i, j));
                    pathfloats[k++] = viewport.lonToX(grid.pointLon(i, j + 1));
                    pathfloats[k++] = viewport.latToY(grid.pointLat(i, j + 1));
                }
                lines.add(pathfloats);
            }
        }
    }

    /**
     * @param scale Sizes from scaledSize shrink with the square root of this value
     */
    public void setScale(float scale) {
        // Affects only later scaledSize calls; sizes already computed, such as text sizes set in
        // subclass constructors, keep the old scale.
        this.scale = scale;
    }

    @Override
    public void fill(int color) {
        ensurePath();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    @Override
    public void drawLines(int color, float outlineSize) {
        // Strokes every ring segment by segment with round caps instead of drawing the closed
        // path.
        buildLines();
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(outlineSize);
        for (float[] pathfloats : lines) {
            canvas.drawLines(pathfloats, paint);
        }
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Each ring is a contour of its own: its first point starts it, the others are joined by
     * lineTo, and close() shuts it.
     */
    protected void buildPath(Grid data) {
        for (int i=0; i<data.ringCount(); i++) {
            for (int j=0; j<data.pointCount(i); j++) {
                float x = viewport.lonToX(data.pointLon(i, j));
                float y = viewport.latToY(data.pointLat(i, j));
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
        }
    }

    /**
     *
     * @param size Size given for a height of 333
     * @return Size for the current height and scale
     */
    protected float scaledSize(float size) {
        // Example: height 666, size 8.75, scale 4 gives 666 * 8.75 / 333 / 2 = 8.75.
        return (float)(canvasHeight * size / 333f / Math.sqrt(scale));
    }

    protected void ensurePath() {
        if (path == null) {
            path = new Path();
            buildPath(grid);
            if (holes != null) {
                // With even-odd fill, the holes are cut out of the first shape where they
                // overlap it.
                path.setFillType(Path.FillType.EVEN_ODD);
                buildPath(holes);
            }
        }
    }

    @Override
    public void drawOutline(int color, float outlineSize) {
        ensurePath();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineSize);
        paint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawPath(path, paint);
    }
}

/*
 * Draws a Neighbor item in two parts. drawShape fills and outlines its alternate shape, with
 * colours chosen from the marker state, the game's scores and whether a single answer was hit.
 * drawLabel writes the item's name along a polyline through its points. The fill and outline go
 * through PathLayer onto the canvas set with setCanvas, while the label uses the canvas argument.
 * The label path is projected once and kept in path2, and the highlight flag adds a dark red
 * stroke beneath the text.
 */
package privotro.gui.android.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import geo.Point2;
import geo.Viewport;
import geo.atlas.Neighbor;

import privotro.gui.android.activities.game.Scorable;
import privotro.gui.android.activities.game.ScoredItem;

import java.util.List;

public class PathLabel extends PathLayer implements Painter {

    protected final Neighbor data;
    protected final Paint strokePaint, fillPaint;
    protected final float textHeight;
    protected boolean highlighted;
    /**
     * Label polyline in screen coordinates, built lazily by drawLabel.
     */
    protected Path path2;

    public PathLabel(Neighbor data, Viewport viewport, int height) {
        super(data.altShape, null, viewport, height);
        this.data = data;
        // 8.75 units for height 333. At height 666 and scale 1 this gives 17.5 px, with a 4.375 px
        // stroke.
        float textSize = scaledSize(8.75f);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setTextSize(textSize);
        strokePaint.setStrokeWidth(textSize/4);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setTextSize(textSize);
        fillPaint.setColor(0xfff0f0f0);
        fillPaint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        fillPaint.getTextBounds("A", 0, 1, bounds);
        // Height of "A" plus the outline stroke width, as the size of one line of outlined text.
        // For example, bounds 6 px tall at textSize 8.75 give 6 + 2.1875 = 8.1875.
        textHeight = bounds.height() + strokePaint.getStrokeWidth();
    }

    @Override
    public void drawShape(Canvas canvas, List<Scorable> scored, MarkerState state, Boolean hitCorrect) {
        ScoredItem.FoundState foundState = (scored == null) ? null :
                ScoredItem.getFoundState(scored, data.id);
        int scorecolor = 0;
        // For these two states scored must not be null, because switching on a null foundState
        // throws NullPointerException. Unmatched values leave scorecolor at 0.
        if (state == MarkerState.MULTI_SELECTED_SOLUTION || state == MarkerState.MULTI_SOLUTION) {
            switch (foundState) {
                case ALL_FOUND:
                    scorecolor = 0xff55e321;
                    break;
                case NOBODY_FOUND:
                    scorecolor = 0xffb8512b;
                    break;
                case SOME_FOUND:
                    scorecolor = 0xffbed525;
                    break;
            }
        }

        // Defaults: green fill, half-transparent black outline, width 1 unit.
        int fillcolor = 0xff55e321;
        int outlineColor = 0x80000000;
        float drawsize = 1;
        switch (state) {
            case UNSELECTED_POSSIBILITY:
                fillcolor = 0x40000000;
                break;
            case SELECTED_POSSIBILITY:
                fillcolor = 0x80808080;
                drawsize = 2;
                break;
            case MULTI_UNSELECTED_SOLUTION:
                fillcolor = 0x20000000;
                break;
            case MULTI_SELECTED_SOLUTION:
                fillcolor = scorecolor;
                drawsize = 2;
                break;
            case MULTI_SOLUTION:
                fillcolor = scorecolor;
                break;
            case SINGLE_SOLUTION:
                // No answer yet: green fill with a dark grey outline at width 1. A hit gets a
                // black outline at width 2, plus a red-brown fill if the hit was wrong.
                if (hitCorrect == null) {
                    outlineColor = 0xff404040;
                } else {
                    if (!hitCorrect) {
                        fillcolor = 0xffb8512b;
                    }
                    outlineColor = 0xff000000;
                    drawsize = 2;
                }
                break;
            // No current state reaches here; outline colour 0 is fully transparent.
            default:
                fillcolor = scorecolor;
                outlineColor = 0;
        }

        // fillcolor is 0 when a scored state's foundState matched none of the three cases. The
        // fill is then skipped, but the outline is still drawn.
        if (fillcolor != 0) {
            fill(fillcolor);
        }
        // The width is scaledSize(drawsize). For example, drawsize 2 at height 666 and scale 4
        // gives 666 × 2 / 333 / 2 = 2 px.
        drawOutline(outlineColor, scaledSize(drawsize));
    }

    @Override
    public void drawLabel(Canvas canvas, MarkerState state, Boolean hitCorrect) {
        boolean draw;
        // A label appears for both scored solution states, and for SINGLE_SOLUTION unless the hit
        // was wrong.
        switch (state) {
            case MULTI_SELECTED_SOLUTION:
            case MULTI_SOLUTION:
                draw = true;
                break;
            case SINGLE_SOLUTION:
                draw = hitCorrect == null ? true : hitCorrect;
                break;
            default:
                draw = false;
        }
        // Items whose points are null never get a label.
        if (!draw || data.points == null) {
            return;
        }
        // Built once from the points; later changes to the points or the viewport are not
        // reflected.
        if (path2 == null) {
            path2 = new Path();
            boolean first = true;
            // Points are joined in order and the path is left open, so the text follows the line.
            // Projection uses pointToX and pointToY. An empty point list gives an empty path.
            for (Point2 point : data.points) {
                int x = viewport.pointToX(point);
                int y = viewport.pointToY(point);
                if (first) {
                    path2.moveTo(x, y);
                    first = false;
                } else {
                    path2.lineTo(x, y);
                }
            }
        }

        if (highlighted) {
            // This local Paint hides the field only inside the if block, so the text calls below
            // still use the field fillPaint. A new Paint is made on every highlighted call, and
            // its 1.5 px stroke does not follow scaledSize.
            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(0xa0800000);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setStrokeWidth(1.5f);
            canvas.drawPath(path2, fillPaint);
        }
        // The black widened stroke pass goes first and the light fill pass on top; swapped, the
        // stroke would cover the letters.
        canvas.drawTextOnPath(data.getName(), path2, 0, 0, strokePaint);
        canvas.drawTextOnPath(data.getName(), path2, 0, 0, fillPaint);
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}

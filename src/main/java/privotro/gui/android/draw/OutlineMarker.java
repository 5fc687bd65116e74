/*
 * Draws a region's outline as up to three stacked line passes. Their colours and widths follow the
 * marker state, the game's scores and whether a single answer was hit. The segments come from
 * PathLayer.drawLines, which builds them from the region's shape on first use and draws on the
 * canvas given to setCanvas. drawLabel draws nothing in any state.
 */
package privotro.gui.android.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import common.util.ColorUtils;

import geo.Viewport;
import geo.atlas.Region;

import privotro.gui.android.activities.game.Scorable;
import privotro.gui.android.activities.game.ScoredItem;

import java.util.List;

public class OutlineMarker extends PathLayer implements Painter {

    protected final Region data;
    protected final Paint strokePaint, fillPaint;
    protected boolean highlighted;

    public OutlineMarker(Region data, Viewport viewport, int height) {
        // No holes grid is passed, so only the region's own rings are drawn.
        super(data.shape, null, viewport, height);
        this.data = data;
        // Sizes are given for a canvas height of 333. At height 666 and scale 1, 7.5 becomes 15
        // and the stroke width 3.75.
        float textSize = scaledSize(7.5f);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setTextSize(textSize);
        strokePaint.setStrokeWidth(textSize / 4);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setTextSize(textSize);
        fillPaint.setColor(0xfff0f0f0);
        fillPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void drawShape(Canvas canvas, List<Scorable> scored, MarkerState state, Boolean hitCorrect) {
        // foundState is null when no scores are given.
        ScoredItem.FoundState foundState = (scored == null) ? null :
                ScoredItem.getFoundState(scored, data.id);

        int scorecolor = 0;
        // Only these two states read foundState, and for them scored must not be null: switching
        // on a null enum throws NullPointerException. A FoundState outside the three cases leaves
        // scorecolor at 0, which is fully transparent.
        if (state == MarkerState.MULTI_SELECTED_SOLUTION || state == MarkerState.MULTI_SOLUTION) {
            switch (foundState) {
                case ALL_FOUND:
                    scorecolor = 0xff00ff00;
                    break;
                case NOBODY_FOUND:
                    scorecolor = 0xffff0000;
                    break;
                case SOME_FOUND:
                    scorecolor = 0xffffff00;
                    break;
            }
        }

        // This green is kept only by SINGLE_SOLUTION when hitCorrect is null or true.
        int fillcolor = 0xff00ff00;
        float drawsize;
        // whether the wide translucent outer line is drawn as well
        boolean glow;
        switch (state) {
            case UNSELECTED_POSSIBILITY:
                fillcolor = 0xff808080;
                drawsize = scaledSize(2);
                glow = false;
                break;
            case SELECTED_POSSIBILITY:
                fillcolor = 0xffc0c0c0;
                drawsize = scaledSize(3);
                glow = true;
                break;
            case MULTI_UNSELECTED_SOLUTION:
                fillcolor = 0xffa0a0a0;
                drawsize = scaledSize(2);
                glow = false;
                break;
            case MULTI_SELECTED_SOLUTION:
                fillcolor = scorecolor;
                drawsize = scaledSize(3);
                glow = true;
                break;
            case MULTI_SOLUTION:
                fillcolor = scorecolor;
                drawsize = scaledSize(2);
                glow = false;
                break;
            case SINGLE_SOLUTION:
                drawsize = scaledSize(3);
                // No answer yet (null) gives green without glow. Any hit adds the glow, and a
                // wrong hit also turns the colour red.
                if (hitCorrect == null) {
                    glow = false;
                } else {
                    if (!hitCorrect) {
                        fillcolor = 0xffff0000;
                    }
                    glow = true;
                }
                break;
            // None of the six states reaches here; drawsize 0 makes every pass width 0.
            default:
                fillcolor = scorecolor;
                drawsize = 0;
                glow = false;
        }

        // Passes go widest first so the narrower ones sit on top: 1.75, 1.25 and 1/3 of drawsize.
        // With drawsize 3 (height 333, scale 1) that is 5.25 px of darkened colour at alpha 96,
        // then a 3.75 px darker opaque border, then 1 px of fillcolor.
        if (glow) {
            drawLines(ColorUtils.withAlpha(ColorUtils.adjustValue(fillcolor, -0.5f), 96), 1.75f * drawsize);
        }
        drawLines(ColorUtils.withAlpha(ColorUtils.adjustValue(fillcolor, -0.8f), 255), 1.25f * drawsize);
        // Uses fillcolor's own alpha. A scorecolor of 0 therefore leaves this inner line
        // invisible, while the border above is still drawn at alpha 255.
        drawLines(fillcolor, drawsize / 3);
    }

    @Override
    public void drawLabel(Canvas canvas, MarkerState state, Boolean hitCorrect) {
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}

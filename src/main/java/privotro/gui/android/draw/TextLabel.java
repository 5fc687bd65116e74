/*
 * Draws a County. drawShape fills and outlines its alternate shape with the capital marker cut
 * out, coloured by marker state, scores and whether a single answer was hit. drawLabel writes the
 * county's base name at its projected centre, with the qualifier on a second line when there is
 * one. Text is drawn twice: a black widened stroke, then a light fill on top. Vertical offsets
 * come from textHeight, measured once in the constructor.
 */
package privotro.gui.android.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import geo.Viewport;
import geo.atlas.County;

import privotro.gui.android.activities.game.Scorable;
import privotro.gui.android.activities.game.ScoredItem;

import java.util.List;

public class TextLabel extends PathLayer implements Painter {

    protected final County data;
    protected final Paint strokePaint, fillPaint;
    protected final float textHeight;
    protected boolean highlighted;

    public TextLabel(County data, Viewport viewport, int height) {
        // capitalMarker is passed as holes, so PathLayer switches to even-odd fill. The marker's
        // area is left unfilled where it overlaps the shape, while the outline traces both.
        super(data.altShape, data.capitalMarker, viewport, height);
        this.data = data;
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
        // Height of "A" plus the stroke width. For example, 6 px bounds at textSize 8.75 give 6 +
        // 2.1875 = 8.1875.
        textHeight = bounds.height() + strokePaint.getStrokeWidth();
    }

    @Override
    public void drawShape(Canvas canvas, List<Scorable> scored, MarkerState state, Boolean hitCorrect) {
        ScoredItem.FoundState foundState = (scored == null) ? null :
                ScoredItem.getFoundState(scored, data.id);
        int scorecolor = 0;
        // In these two states scored must not be null, because switching on a null foundState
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
                // black outline at width 2, and a wrong hit a red-brown fill.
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
            default:
                fillcolor = scorecolor;
                outlineColor = 0;
        }

        // A transparent scorecolor skips the fill, but the outline is still drawn.
        if (fillcolor != 0) {
            fill(fillcolor);
        }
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
        if (!draw) {
            return;
        }

        // The centre is projected on every call, unlike the outline path, which PathLayer builds
        // once.
        float x = viewport.lonToX(data.getCenter().lon);
        float y = viewport.latToY(data.getCenter().lat);
        // With one line, the baseline moves down half a textHeight so the text sits about centred
        // on the point; textHeight 8 puts it 4 px down. With two lines, the base name's baseline
        // is on the point and the qualifier's is 1.3 × textHeight lower, 10.4 px for textHeight 8.
        if (data.qualifier == null) {
            // The stroke pass goes before the fill so the light letters stay on top of the black
            // outline.
            canvas.drawText(data.baseName, x, y + textHeight / 2, strokePaint);
            canvas.drawText(data.baseName, x, y + textHeight / 2, fillPaint);
        } else {
            canvas.drawText(data.baseName, x, y, strokePaint);
            canvas.drawText(data.baseName, x, y, fillPaint);
            canvas.drawText(data.qualifier, x, y + textHeight * 1.3f, strokePaint);
            canvas.drawText(data.qualifier, x, y + textHeight * 1.3f, fillPaint);
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}

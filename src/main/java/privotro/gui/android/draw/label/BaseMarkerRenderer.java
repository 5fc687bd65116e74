/*
 * Draws a place marker on a canvas with its name label, per-guess distance labels and dashed
 * connector lines to guessed points, turning latitude and longitude into pixels through the
 * Viewport. drawMarkerWithState picks a fill colour, alpha, draw style and which extras to show
 * from the MarkerState and the guesses, then hands the marker shape to the subclass's drawMarker.
 * applyAnchor writes shared offset and sign fields for one of four label corners, and drawLabel
 * and drawDistanceLabels read them right after, so it must run before those reads.
 * computeLabelBounds gives the screen rectangle a label would cover for a corner. All sizes scale
 * with canvas height.
 */
package privotro.gui.android.draw.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import geo.Viewport;
import geo.atlas.Located;
import geo.atlas.Place;
import app.selection.LabelPosition;

import java.util.Arrays;
import java.util.List;

import privotro.gui.android.R;
import privotro.gui.android.activities.game.ScoredItem;
import privotro.gui.android.activities.game.ScoredPoint;
import privotro.gui.android.activities.game.Scorable;
import privotro.gui.android.draw.MarkerState;
import privotro.gui.android.utils.AppUtils;
import common.util.ColorUtils;

/**
 * Base class for marker renderer
 *
 */
public abstract class BaseMarkerRenderer<T extends Place> {

    /**
     * Renderer for one place marker, its name label, distance labels and connector lines. One
     * instance serves a single projection and canvas height.
     */
    protected final Context context;
    protected final T markerModel;
    protected final int canvasHeight;
    protected Viewport projection;
    private Paint outlinePaint;
    private Paint textPaint;
    private Paint boldOutlinePaint;
    private Paint boldTextPaint;
    private Paint connectorPaint;
    private Paint linePaint;
    private Paint haloPaint;
    private float textSize;
    /**
     * One cached path per guess index, built on first draw and reused until clearPaths; its length
     * of four caps how many guesses drawConnectors can handle.
     */
    private Path[] linePaths = new Path[4];
    /**
     * Scratch rectangle shared by every text measurement, so its contents are only valid right
     * after a getTextBounds call.
     */
    private Rect textBounds = new Rect();

    /**
     * Set by applyAnchor: offsetX and offsetY move the label corner away from the marker,
     * alignSign shifts text left by its own width for left anchors, baselineFactor scales offsetY
     * for the text baseline, and directionSign sets which way the underline and later distance
     * labels run.
     */
    private float offsetX;
    private float offsetY;
    private float baselineFactor;
    private float directionSign;
    private float alignSign;

    public BaseMarkerRenderer(Context context, T markerModel, Viewport projection, int canvasHeight) {
        this.context = context;
        this.markerModel = markerModel;
        this.projection = projection;
        this.canvasHeight = canvasHeight;

        // Set up text style for marker labels
        textSize = scale(10.0f);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setTextSize(textSize);
        outlinePaint.setTextAlign(Paint.Align.LEFT);
        // A stroke one fifth of the text size draws a dark outline around the glyphs, and
        // textPaint later fills them on top.
        outlinePaint.setStrokeWidth(textSize / 5.0f);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStyle(Paint.Style.FILL);

        // Set up bold style for distances
        boldOutlinePaint = new Paint(outlinePaint);
        boldOutlinePaint.setTypeface(Typeface.DEFAULT_BOLD);
        boldOutlinePaint.setTextSize(textSize * 0.8f);
        // Copied from outlinePaint, then text and stroke are shrunk to 80 percent for the distance
        // labels.
        boldOutlinePaint.setStrokeWidth(textSize / 5.0f * 0.8f);

        boldTextPaint = new Paint(textPaint);
        boldTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        boldTextPaint.setTextSize(textSize * 0.8f);
        boldTextPaint.setColor(0xFFC0C0C0);

        // Create paint for connectors
        connectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        connectorPaint.setColor(0xFF000000);
        connectorPaint.setStrokeWidth(textSize / 15.0f);

        // Create paint for lines
        DashPathEffect dashPattern = new DashPathEffect(new float[]{ textSize / 4, textSize / 4 }, 0);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(textSize / 15.0f);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(dashPattern);

        // Same dash as linePaint but three times as wide, drawn underneath as a half-transparent
        // halo.
        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setStrokeWidth(textSize / 5.0f);
        haloPaint.setStyle(Paint.Style.STROKE);
        haloPaint.setPathEffect(dashPattern);
    }

    /**
     * Height 333 is the reference size. For example, scale(10) is 10 at canvasHeight 333 and 20
     * at 666.
     */
    protected float scale(float size) {
        return canvasHeight * size / 333.0f;
    }

    /**
     * Needed whenever marker or guess positions change on screen, because otherwise the cached
     * paths are redrawn at their old pixels.
     */
    public void clearPaths() {
        Arrays.fill(linePaths, null);
    }

    public void drawAtLatLng(Canvas canvas, float latitude, float longitude, int innerColor,
            int alpha, DrawStyle style, boolean highlighted) {
        int centerX = projection.lonToX(longitude);
        int centerY = projection.latToY(latitude);
        drawMarker(canvas, centerX, centerY, innerColor, alpha, style, highlighted);
    }

    /**
     * Subclasses draw the shape centred on the given pixel; highlighted is true when connectors
     * were drawn for this marker.
     */
    protected abstract void drawMarker(Canvas canvas, int centerX, int centerY, int innerColor,
            int alpha, DrawStyle style, boolean highlighted);

    /**
     * For each guess i, draws a dashed line in player i's colour from the marker to the guess,
     * halo first and line on top, then a marker at the guess. Index i also picks the cached path,
     * so the list must hold at most four entries.
     */
    protected void drawConnectors(Canvas canvas, int fromX, int fromY, List<Scorable> possibilities) {
        for (int i = 0; i < possibilities.size(); i++) {
            // Every element must be a ScoredPoint or the cast fails.
            ScoredPoint scoredPoint = (ScoredPoint) possibilities.get(i);
            int center2X = projection.lonToX(scoredPoint.lon);
            int center2Y = projection.latToY(scoredPoint.lat);
            int adjustedColor = AppUtils.colorForPlayer(i);

            Path path = linePaths[i];
            // Endpoints are fixed when the path is first built; later calls reuse them even if
            // fromX and fromY differ.
            if (path == null) {
                path = new Path();
                path.reset();
                path.moveTo(fromX, fromY);
                path.lineTo(center2X, center2Y);
                linePaths[i] = path;
            }

            // Halo colour is the player colour darkened by 0.5 at alpha 128.
            haloPaint.setColor(ColorUtils.withAlpha(
                    ColorUtils.adjustValue(adjustedColor, -0.5f), 128));
            canvas.drawPath(path, haloPaint);

            linePaint.setColor(ColorUtils.withAlpha(
                    ColorUtils.adjustHsv(adjustedColor, 0.2f, -0.5f), 255));
            canvas.drawPath(path, linePaint);

            // Guess markers come after their lines so each line ends beneath its marker.
            drawMarker(canvas, center2X, center2Y, adjustedColor, 255, DrawStyle.NORMAL, false);
        }
    }

    /**
     * Lays out one bold distance string per guess side by side from the anchor; each next string
     * moves by the previous one's width plus outline, rightward for right anchors and leftward for
     * left ones.
     */
    protected void drawDistanceLabels(Canvas canvas, int fromX, int fromY,
            List<Scorable> possibilities, LabelPosition position) {

        // Baseline offset is 1.1 times the bold size, which is 0.8 of textSize; at textSize 10
        // this is 8.8 pixels below the anchor.
        float distanceTextSize = textSize * 1.1f * 0.8f;

        applyAnchor(position);
        int xCorrectionDistance = 0;

        for (Scorable item : possibilities) {

            String distanceString = context.getString(R.string.distance_km,
                    ((ScoredPoint) item).distance);

            boldTextPaint.getTextBounds(distanceString, 0, distanceString.length(), textBounds);
            // Width including the outline stroke; for left anchors alignSign -1 moves the string
            // left by this much so it ends at the anchor.
            float correctionFactor = textBounds.width() + boldOutlinePaint.getStrokeWidth();
            // Outline first, then the fill at the same spot, so the text reads clearly over the
            // map.
            canvas.drawText(distanceString, fromX + offsetX + xCorrectionDistance
                            + (alignSign * correctionFactor),
                    fromY + offsetY + distanceTextSize, boldOutlinePaint);
            canvas.drawText(distanceString, fromX + offsetX + xCorrectionDistance
                            + (alignSign * correctionFactor),
                    fromY + offsetY + distanceTextSize, boldTextPaint);
            // xCorrectionDistance is an int, so each step truncates the float sum, for example 0
            // plus 30.6 becomes 30.
            xCorrectionDistance += correctionFactor * directionSign;
        }
    }

    /**
     * Decides colour, alpha, style and extras from markerState, then draws connectors and labels
     * before the marker so the marker sits on top. possibilities may be null only for states that
     * show no connectors; for MULTI_SELECTED_SOLUTION its first element is read.
     */
    public void drawMarkerWithState(Canvas canvas, Located item, List<Scorable> possibilities,
            MarkerState markerState, LabelPosition position, Boolean correctness) {
        int numPossibilities = 0;

        ScoredItem.FoundState guessState = null;
        boolean guessed = false;
        if (possibilities != null) {
            numPossibilities = possibilities.size();
            // guessed becomes true only when getFoundState returns a non-null state.
            guessState = ScoredItem.getFoundState(possibilities, item.getId());
            guessed = guessState != null;
        }
        int gray = 0xa0a0a0;
        int innerColor = gray;

        // In multi-solution states the colour shows how many players found the place: red, yellow
        // or green. Without a found state it uses colorForLevel of the single guess's score, or
        // gray when there are several guesses.
        if (markerState == MarkerState.MULTI_SELECTED_SOLUTION ||
                markerState == MarkerState.MULTI_SOLUTION) {
            if (guessed) {
                switch (guessState) {
                    case NOBODY_FOUND:
                        innerColor = 0xFFFF0000; // Red
                        break;
                    case SOME_FOUND:
                        innerColor = 0xFFFFFF00; // Yellow
                        break;
                    case ALL_FOUND:
                        innerColor = 0xFF00FF00; // Green
                        break;
                }
            } else {
                if (numPossibilities == 1) {
                    innerColor = AppUtils.colorForLevel(
                            ((ScoredPoint) possibilities.get(0)).score);
                } else {
                    innerColor = gray;
                }
            }
        }

        boolean showLabel = false;
        boolean showConnections = false;
        DrawStyle style = DrawStyle.NORMAL;
        int alpha = 255;
        // Second pass overrides the colour for possibility states and sets label, connector and
        // alpha choices for each state.
        switch (markerState) {
            case UNSELECTED_POSSIBILITY:
                innerColor = gray;
                alpha = 176;
                break;
            case SELECTED_POSSIBILITY:
                style = DrawStyle.GUESSED;
                innerColor = 0xFFE0E0E0;
                break;
            case SINGLE_SOLUTION:
                // With correctness null, a found single solution turns green; otherwise the colour
                // chosen above stays.
                if (correctness == null) {
                    innerColor = guessed ? 0xFF00FF00 : innerColor;
                }
                showLabel = true;
                break;
            case MULTI_SOLUTION:
                showLabel = true;
                break;
            case MULTI_SELECTED_SOLUTION:
                showConnections = true;
                break;
            case MULTI_UNSELECTED_SOLUTION:
                alpha = 128;
                break;
        }

        int centerX = projection.lonToX(item.getLongitude());
        int centerY = projection.latToY(item.getLatitude());

        boolean connectionsDrawn = false;
        // The first element's type decides for the whole list whether connectors are drawn.
        if (showConnections && possibilities.get(0) instanceof ScoredPoint) {
            drawConnectors(canvas, centerX, centerY, possibilities);
            connectionsDrawn = true;
        }

        if (showLabel) {
            drawLabel(canvas, item.getName(), centerX, centerY, alpha, position);

            // Also label the distances if there is exactly one guess.
            if (possibilities != null && numPossibilities == 1 &&
                    possibilities.get(0) instanceof ScoredPoint) {
                drawDistanceLabels(canvas, centerX, centerY, possibilities, position);
            }
        }

        drawMarker(canvas, centerX, centerY, innerColor, alpha, style, connectionsDrawn);
    }

    /**
     * Draws a two-segment leader line from the marker to the label corner and then along the text,
     * then the outlined name. For right anchors the text starts at the corner; for left anchors it
     * ends there.
     */
    protected void drawLabel(Canvas canvas, String labelText, int centerX, int centerY, int alpha, LabelPosition position) {

        outlinePaint.setColor(ColorUtils.withAlpha(0x000000, 255));
        textPaint.setColor(ColorUtils.withAlpha(0xffffff, 255));

        textPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
        float correctionX = textBounds.width() + outlinePaint.getStrokeWidth();

        // Must come after measuring, so correctionX is known, and before any use of the offset
        // fields.
        applyAnchor(position);

        canvas.drawLine(centerX, centerY, centerX + offsetX, centerY + offsetY, connectorPaint);
        // Horizontal underline as long as the text plus stroke, running in directionSign's
        // direction.
        canvas.drawLine(centerX + offsetX, centerY + offsetY, centerX + offsetX + directionSign * correctionX,
                centerY + offsetY, connectorPaint);

        // Baseline is offsetY times baselineFactor: bottom anchors use 0.7 and top anchors 1.3, so
        // with an offset of 10 the text sits 7 pixels below or 13 above the marker.
        canvas.drawText(labelText, centerX + offsetX + (alignSign * correctionX),
                centerY + offsetY * baselineFactor, outlinePaint);
        canvas.drawText(labelText, centerX + offsetX + (correctionX * alignSign),
                centerY + offsetY * baselineFactor, textPaint);
    }

    /**
     * Sets the five layout fields for one corner; a position outside the four cases keeps the
     * previous values.
     */
    protected void applyAnchor(LabelPosition position) {

        // The offset follows canvas height, for example 20 pixels at height 666.
        float sz = scale(10f);

        switch (position) {
            case BOTTOMRIGHT:
                offsetX = sz;
                offsetY = sz;
                alignSign = 0f;
                baselineFactor = 0.7f;
                directionSign = 1f;
                break;

            case TOPRIGHT:
                offsetX = sz;
                offsetY = -sz;
                alignSign = 0f;
                baselineFactor = 1.3f;
                directionSign = 1f;
                break;

            case BOTTOMLEFT:
                offsetX = -sz;
                offsetY = sz;
                alignSign = -1f;
                baselineFactor = 0.7f;
                directionSign = -1f;
                break;

            case TOPLEFT:
                offsetX = -sz;
                offsetY = -sz;
                alignSign = -1f;
                baselineFactor = 1.3f;
                directionSign = -1f;
                break;
        }
    }

    /**
     * Fills out with the screen rectangle around the marker and its label for the given corner,
     * using the wider of the name and a distance string, with margin on the marker side and
     * padding all round. Example at height 333, marker (100,100), width 40, height 12,
     * BOTTOMRIGHT: left 93, top 93, right 152, bottom 121.6.
     */
    public void computeLabelBounds(Located item, LabelPosition position, RectF out) {

        textPaint.getTextBounds(item.getName(), 0, item.getName().length(), textBounds);
        float labelWidth = textBounds.width() + outlinePaint.getStrokeWidth();
        float labelHeight = textBounds.height() + outlinePaint.getStrokeWidth();

        // A three-digit distance string sets the minimum width, since the actual distances are not
        // known here.
        boldTextPaint.getTextBounds("999 km", 0, 6, textBounds);
        float labelWidthWithDistance = Math.max(labelWidth, textBounds.width());

        int centerX = projection.lonToX(item.getLongitude());
        int centerY = projection.latToY(item.getLatitude());

        float margin = scale(5.0F);
        float padding = scale(2.0F);
        float offset = scale(10.0F);

        switch (position) {

            case BOTTOMRIGHT:
                out.set(centerX - margin - padding,
                        centerY - margin - padding,
                        centerX + offset + labelWidthWithDistance + padding,
                        centerY + offset + labelHeight * 0.8f + padding);
                break;

            case TOPRIGHT:
                out.set(centerX - margin - padding,
                        centerY - offset - labelHeight - padding,
                        centerX + offset + labelWidthWithDistance + padding,
                        centerY + margin + padding);
                break;

            case BOTTOMLEFT:
                out.set(centerX - offset - labelWidthWithDistance - padding,
                        centerY - margin - padding,
                        centerX + margin + padding,
                        centerY + offset + labelHeight * 0.8f + padding);
                break;

            case TOPLEFT:
                out.set(centerX - offset - labelWidthWithDistance - padding,
                        centerY - offset - labelHeight - padding,
                        centerX + margin + padding,
                        centerY + margin + padding);
                break;
        }
    }
}

/*
 * Renders a road's alternative shape on the quiz map. drawShape picks a colour, a base width and
 * an emphasis level from the marker state and the answer result. In the two multi states it also
 * uses how fully the road was found among the scored items. It then traces the shape twice through
 * PathLayer's drawLines: first a wide opaque outline, then a narrower pass in the chosen colour on
 * top.
 */
package privotro.gui.android.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import common.util.ColorUtils;
import geo.Viewport;
import geo.atlas.Road;
import privotro.gui.android.activities.game.Scorable;
import privotro.gui.android.activities.game.ScoredItem;
import privotro.gui.android.activities.game.ScoredItem.FoundState;

import java.util.List;

/**
 * Draws a road's alternative shape as a two-pass line coloured by the marker state. drawLabel
 * paints nothing.
 */
public class AltSolutionLabelRenderer extends PathLayer implements Painter {

   protected boolean highlighted;

   protected final Road model;

   protected final Paint strokePaint;

   protected final Paint fillPaint;

   /**
    * Hands the road's altShape to PathLayer, so drawLines traces that path. The text size is 7.5
    * scaled, and the stroke paint's width is a quarter of it; for example, a scaled size of 15
    * gives a 3.75 stroke.
    */
   public AltSolutionLabelRenderer(Road model, Viewport projection, int canvasHeight) {
      super(model.altShape, null, projection, canvasHeight);
      this.model = model;
      float textSize = scaledSize(7.5f);
      strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      strokePaint.setTextSize(textSize);
      strokePaint.setStrokeWidth(textSize / 4f);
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
   public void drawLabel(Canvas canvas, MarkerState state, Boolean hitCorrect) {
   }

   @Override
   public void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
   }

   @Override
   public void drawShape(Canvas canvas, List<Scorable> scored, MarkerState markerState, Boolean hitCorrect) {
      // A null list is allowed only outside the two multi states, because switching on a null
      // found state throws.
      FoundState foundState = scored == null ? null : ScoredItem.getFoundState(scored, model.id);
      // Stays 0 for every state other than the two multi states. The default branch below copies
      // it, so any unlisted state gets colour 0 with baseSize 0.
      int foundColor = 0;
      if (markerState == MarkerState.MULTI_SELECTED_SOLUTION || markerState == MarkerState.MULTI_SOLUTION) {
         switch (foundState) {
            case ALL_FOUND:
               foundColor = Color.GREEN;
               break;
            case SOME_FOUND:
               foundColor = Color.YELLOW;
               break;
            case NOBODY_FOUND:
               foundColor = Color.RED;
               break;
         }
      }
      // Defaults that a case does not override: green, level 2 (normal outline).
      int color = Color.GREEN;
      float baseSize = 0;
      int level = 2;
      switch (markerState) {
         case SINGLE_SOLUTION:
            // Unanswered keeps the normal outline. An answer widens it, and a wrong one also
            // turns the line red.
            if (hitCorrect == null) {
               baseSize = scaledSize(2);
            } else if (hitCorrect) {
               baseSize = scaledSize(2);
               level = 3;
            } else {
               color = Color.RED;
               baseSize = scaledSize(2);
               level = 3;
            }
            break;
         // The colour comes from the found state: green if all found it, yellow if some did, red
         // if nobody did.
         case MULTI_SOLUTION:
            color = foundColor;
            baseSize = scaledSize(1.5f);
            break;
         case MULTI_SELECTED_SOLUTION:
            color = foundColor;
            level = 3;
            baseSize = scaledSize(2);
            break;
         // Grey, with normal outline and thin width.
         case MULTI_UNSELECTED_SOLUTION:
            color = 0xffa0a0a0;
            baseSize = scaledSize(1.5f);
            break;
         // Road candidates use orange; the selected one gets the wide outline.
         case SELECTED_POSSIBILITY:
            color = 0xffff8821;
            level = 3;
            baseSize = scaledSize(2);
            break;
         case UNSELECTED_POSSIBILITY:
            color = 0xffff8821;
            baseSize = scaledSize(1.5f);
            break;
         default:
            color = foundColor;
            break;
      }
      // darker outline first, wider for the emphasised level
      switch (level) {
         case 1:
            break;
         case 2:
            drawLines(ColorUtils.withAlpha(ColorUtils.adjustValue(color, -0.8f), 255),
                  baseSize * 1.5f);
            break;
         case 3:
            drawLines(ColorUtils.withAlpha(ColorUtils.adjustValue(color, -0.8f), 255),
                  baseSize * 2);
            break;
         default:
            return;
      }
      // Drawn after the outline so it sits on top. At s/1.75 it is always narrower than either
      // outline width.
      drawLines(color, baseSize / 1.75f);
   }

}

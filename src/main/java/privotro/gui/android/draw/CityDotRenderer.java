/*
 * Draws a town marker as three concentric filled circles: an outer ring from the place colour
 * shifted by adjustValue, the colour itself, and a small shifted core. Before those, a selected
 * marker gets a two-step halo in the place colour and a guessed marker gets a black ring. After
 * either of these, the inner circles are drawn in grey.
 */
package privotro.gui.android.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import common.util.ColorUtils;
import geo.Viewport;
import geo.atlas.Town;
import privotro.gui.android.draw.label.BaseMarkerRenderer;
import privotro.gui.android.draw.label.DrawStyle;

public class CityDotRenderer extends BaseMarkerRenderer<Town> {

   private Paint paint;
   private float radius;

   public CityDotRenderer(Context context, Town town, Viewport projection, int canvasHeight) {
      super(context, town, projection, canvasHeight);
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // Base radius. With scale(5) = 10 px, the circles below come to 15, 13, 12, 10, 7.5 and 3
      // px.
      radius = scale(5);
   }

   @Override
   public void drawMarker(Canvas canvas, int x, int y, int placeColor, int alpha, DrawStyle style,
                          boolean highlight) {
      float r = radius;
      // When highlighted, the place colour is replaced by grey for the whole marker.
      int color = highlight ? 0xffa0a0a0 : placeColor;
      switch (style) {
         case SELECTED:
            // The halo circles are drawn opaque or with the colour's own alpha; the alpha argument
            // applies only to the last three circles.
            paint.setColor(ColorUtils.withAlpha(ColorUtils.adjustValue(color, -0.5f), 255));
            canvas.drawCircle(x, y, r * 1.5f, paint);
            paint.setColor(color);
            canvas.drawCircle(x, y, r * 1.3f, paint);
            color = 0xffa0a0a0;
            break;
         case GUESSED:
            paint.setColor(0xff000000);
            canvas.drawCircle(x, y, r * 1.2f, paint);
            color = 0xffa0a0a0;
            break;
         default:
      }
      paint.setColor(ColorUtils.withAlpha(ColorUtils.adjustValue(color, -0.7f), alpha));
      canvas.drawCircle(x, y, r, paint);
      paint.setColor(ColorUtils.withAlpha(color, alpha));
      canvas.drawCircle(x, y, r / 1.3333f, paint);
      paint.setColor(ColorUtils.withAlpha(ColorUtils.adjustValue(color, -0.9f), alpha));
      // Works out to 0.3 r (1/2.6666 × 0.8); for example, 3 px when r is 10.
      canvas.drawCircle(x, y, r / 2.6666f / 5f * 4f, paint);
   }

}

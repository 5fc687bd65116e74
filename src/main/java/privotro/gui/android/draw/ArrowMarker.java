/*
 * Draws a peak as stacked equilateral triangles with a dot at the centre, coloured by draw style
 * and highlight. drawMarker recolours the one shared Paint before each shape and calls drawArrow.
 * drawArrow builds a triangle path around the origin once per size factor, caches it, and moves it
 * into place by translating the canvas. GUESSED and SELECTED first draw larger halo triangles.
 * Every style then draws a dark outer triangle, a lighter inner one and a dark dot, in that order,
 * so each covers the one before.
 */
package privotro.gui.android.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import common.util.ColorUtils;

import geo.Viewport;
import geo.atlas.Peak;

import privotro.gui.android.draw.label.BaseMarkerRenderer;
import privotro.gui.android.draw.label.DrawStyle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ArrowMarker extends BaseMarkerRenderer<Peak> {

    /**
     * Triangle paths keyed by the size factor formatted to three decimals. Locale.ENGLISH keeps a
     * dot as the separator in every locale, so 0.666f gives "0.666" and 1 gives "1.000". Paths are
     * built around the origin, so one entry serves every marker position.
     */
    private Map<String, Path> pathCache = new HashMap<>();
    private Paint paint;

    public ArrowMarker(Context context, Peak peak, Viewport viewport, int height) {
        super(context, peak, viewport, height);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void drawArrow(Canvas canvas, int x, int y, float size) {
        String key = String.format(Locale.ENGLISH, "%.3f", size);
        Path path = pathCache.get(key);
        if (path == null) {
            // The apex sits at (0, -length) and the base corners at (±sin 60° × length, cos 60° ×
            // length), that is (±0.866 L, 0.5 L). All three corners are therefore length from the
            // origin, which makes size a radius factor: at 1.5 the corners lie 1.5 times farther
            // out than at 1.
            float vertsize = scale(8.33f);
            path = new Path();
            float length = vertsize * size;
            path.moveTo(0, 0 - length);
            path.lineTo(0 - (float) Math.sin(Math.PI/3) * length,
                    (float) Math.cos(Math.PI/3) * length + 0);
            path.lineTo((float) Math.sin(Math.PI/3) * length + 0,
                    length * (float) Math.cos(Math.PI/3) + 0);
            path.lineTo(0, 0 - length);
            pathCache.put(key, path);
        }
        // Translating to (x, y), drawing, then translating back leaves the canvas matrix as it
        // was, so the caller's later draws are not shifted.
        canvas.translate(x, y);
        canvas.drawPath(path, paint);
        canvas.translate(-x, -y);
    }

    @Override
    public void drawMarker(Canvas canvas, int x, int y, int color, int alpha, DrawStyle style, boolean highlighted) {
        // Grey base used by GUESSED and SELECTED; the default branch swaps in itemColor. When
        // highlighted, itemColor is this grey too, so highlighting drops the passed-in colour in
        // every style.
        int baseColor = 0xffa0a0a0;
        int itemColor = (highlighted) ? baseColor : color;
        float sizeK;
        // Each case ends in the common drawing after the switch. GUESSED adds a black triangle at
        // 1.2. SELECTED adds an opaque darkened copy of itemColor at 1.5, then itemColor at 1.3;
        // that second one keeps itemColor's own alpha, not the alpha argument.
        switch (style) {
            case GUESSED:
                paint.setColor(0xff000000);
                sizeK = 1.2f;
                drawArrow(canvas, x, y, sizeK);
                break;
            case SELECTED:
                paint.setColor(ColorUtils.withAlpha(ColorUtils.adjustValue(itemColor, -0.5f), 255));
                drawArrow(canvas, x, y, 1.5f);
                paint.setColor(itemColor);
                sizeK = 1.3f;
                drawArrow(canvas, x, y, sizeK);
                break;
            default:
                baseColor = itemColor;
        }
        // Common layers, widest first: a darkened triangle at size 1, baseColor at 0.666, then a
        // darker dot, all with the given alpha. The dot's radius is scale(4) / 2.6666, or 0.375 ×
        // scale(4).
        paint.setColor(ColorUtils.withAlpha(ColorUtils.adjustValue(baseColor, -0.7f), alpha));
        drawArrow(canvas, x, y, 1);
        paint.setColor(ColorUtils.withAlpha(baseColor, alpha));
        drawArrow(canvas, x, y, 0.666f);
        paint.setColor(ColorUtils.withAlpha(ColorUtils.adjustValue(baseColor, -0.9f), alpha));
        canvas.drawCircle(x, y, scale(4) / 2.6666f / 1f, paint);
    }
}

/*
 * Draws centered text as stacked passes: an optional blurred shadow, an optional border stroke, an
 * outline stroke and a fill, each with its own paint. Which optional layers exist, their stroke
 * sizes and two of the colors come from a comma-separated tag read once while the constructor
 * runs. Sizes are fractions of the text size. Every text size change recomputes the paints and the
 * cached capital-letter height, which draw uses for vertical centering.
 */
package common.view.text;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import common.util.TextBoundsUtils;
import common.util.ViewUtils;

/**
 * Text view showing bordered and shaded letters
 *
 */
public class BorderedTextView extends TextView {

    protected Paint shadowPaint;
    protected Paint borderPaint;
    protected Paint outlinePaint;
    protected Paint fillPaint;

    /**
     * Stroke widths as fractions of the text size; for example, text size 40 with borderSize 0.21
     * gives an 8.4-pixel border stroke.
     */
    protected float shadowSize = 0.10f;
    protected float borderSize = 0.21f;
    protected float outlineSize = 0.14f;

    /**
     * ARGB colors; the tag can override outlineColor and borderColor, but it has no key for
     * shadowColor.
     */
    protected int shadowColor = 0xFF000000;
    protected int borderColor = 0xFF505050;
    protected int outlineColor = 0xFF282828;

    /**
     * Pixel height of a capital A at the current text size, set by updatePaintSizes and used to
     * center the text vertically.
     */
    protected int textHeight;


    public BorderedTextView(Context context) {
        super(context);
        setupPaints();
    }

    public BorderedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaints();
    }

    public BorderedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPaints();
    }

    /**
     * Takes the part after the first '=' and requires a trailing percent sign, so 'borderSize=25%'
     * gives 0.25. A value without '%' throws IllegalArgumentException, and a non-numeric value
     * throws NumberFormatException.
     */
    protected float parsePercent(String string) {
        String value = string.split("=")[1];
        if (!value.endsWith("%")) {
            throw new IllegalArgumentException();
        }
        value = value.substring(0, value.length()-1);
        return Float.valueOf(value) / 100f;
    }

    protected void setupPaints() {

        // Runs before any paint is built; the shadow's BlurMaskFilter relies on software
        // rendering.
        ViewUtils.useSoftwareLayer(this);

        // Tokens are matched exactly, without trimming, so 'shadow, border' would not enable the
        // border. Unknown tokens are ignored, and a later token for the same key overrides an
        // earlier one. Without a tag, only the outline and the fill are drawn.
        if (getTag() != null) {

            String[] elements = getTag().toString().split(",");
            for (String e : elements) {
                if (e.equals("shadow")) {
                    shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    shadowPaint.setTypeface(getTypeface());
                    shadowPaint.setTextAlign(Paint.Align.CENTER);
                    shadowPaint.setStyle(Paint.Style.STROKE);
                    shadowPaint.setStrokeJoin(Paint.Join.ROUND);
                    continue;
                }
                if (e.equals("border")) {
                    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    borderPaint.setTypeface(getTypeface());
                    borderPaint.setTextAlign(Paint.Align.CENTER);
                    borderPaint.setStyle(Paint.Style.STROKE);
                    borderPaint.setStrokeJoin(Paint.Join.ROUND);
                    continue;
                }
                if (e.startsWith("shadowSize=")) {
                    shadowSize = parsePercent(e);
                    continue;
                }
                if (e.startsWith("borderSize=")) {
                    borderSize = parsePercent(e);
                    continue;
                }
                if (e.startsWith("outlineSize=")) {
                    outlineSize = parsePercent(e);
                    continue;
                }
                if (e.startsWith("outlineColor=")) {
                    outlineColor = parseColor(e);
                    continue;
                }
                if (e.startsWith("borderColor=")) {
                    borderColor = parseColor(e);
                    continue;
                }
            }
        }

        // Colors are applied after the loop, so a color token gives the same result whether it
        // comes before or after 'border'.
        if (shadowPaint != null) {
            shadowPaint.setColor(shadowColor);
        }
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setTypeface(getTypeface());
        outlinePaint.setTextAlign(Paint.Align.CENTER);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setTypeface(getTypeface());
        fillPaint.setTextAlign(Paint.Align.CENTER);
        // The fill takes only the default color of the text color list, so state-dependent text
        // colors are not followed.
        fillPaint.setColor(getTextColors().getDefaultColor());
        fillPaint.setStyle(Paint.Style.FILL);

        updatePaintSizes();
    }

    /**
     * Parses '#'-prefixed hex through a long and truncates it to 32-bit ARGB. '#FF00FF00' keeps
     * its alpha, but six digits such as '#00FF00' give alpha 0, a fully transparent color.
     */
    protected int parseColor(String string) {
        String value = string.split("=")[1];

        if (!value.startsWith("#")) {
            throw new IllegalArgumentException();
        }

        return (int) Long.parseLong(value.substring(1), 16);
    }

    /**
     * Needs outlinePaint and fillPaint from setupPaints. It resets every paint's text size, the
     * stroke widths and the shadow blur from the current text size, then remeasures textHeight.
     */
    protected void updatePaintSizes() {
        if (shadowPaint != null) {
            shadowPaint.setTextSize(getTextSize());
            shadowPaint.setStrokeWidth(getTextSize() * shadowSize);
            // The blur radius equals the shadow stroke width; for example, text size 40 with
            // shadowSize 0.10 gives 4 pixels.
            BlurMaskFilter blurFilter = new BlurMaskFilter(getTextSize() * shadowSize,
                    BlurMaskFilter.Blur.NORMAL);
            shadowPaint.setMaskFilter(blurFilter);
        }
        if (borderPaint != null) {
            borderPaint.setTextSize(getTextSize());
            borderPaint.setStrokeWidth(getTextSize() * borderSize);
        }
        outlinePaint.setTextSize(getTextSize());
        outlinePaint.setStrokeWidth(getTextSize() * outlineSize);
        fillPaint.setTextSize(getTextSize());

        Rect capitalBounds = TextBoundsUtils.measureCapitalBounds(fillPaint);
        textHeight = capitalBounds.height();
    }

    /**
     * Replaces all of TextView's drawing without calling super, so neither the background nor the
     * standard text rendering is drawn here.
     */
    @Override
    public void draw(Canvas canvas) {
        String text = getText().toString();
        // Every paint aligns CENTER, so x is the horizontal middle of the view.
        int x = getWidth() / 2;
        // The sum is divided as integers before widening, which centers the capital height. Height
        // 100 and textHeight 30 give baseline 65, so capitals span 35 to 65.
        float y = (textHeight + getHeight()) / 2;

        // the shadow is drawn slightly below the text
        float shadowFactor = 0.15f;
        // With textHeight 30, the shadow baseline sits 4.5 pixels lower.
        float shadowY = y + textHeight * shadowFactor;

        if (shadowPaint != null) {

            // Three identical passes add up the partial alpha of the blurred edge, which deepens
            // the shadow.
            canvas.drawText(text, x, shadowY, shadowPaint);
            canvas.drawText(text, x, shadowY, shadowPaint);
            canvas.drawText(text, x, shadowY, shadowPaint);
        }
        if (borderPaint != null) {
            canvas.drawText(text, x, y, borderPaint);
        }
        // Later passes paint over earlier ones, so the wider border lies beneath the narrower
        // outline and the fill ends on top.
        canvas.drawText(text, x, y, outlinePaint);
        canvas.drawText(text, x, y, fillPaint);
    }

    @Override
    public void setTextColor (int color) {
        // Sets fillPaint because it draws the visible text; draw does not use TextView's own text
        // color.
        fillPaint.setColor(color);
        super.setTextColor(color);
    }

    /**
     * Both overloads refresh the paints, so stroke widths, blur and textHeight follow the new
     * size.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        updatePaintSizes();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        updatePaintSizes();
    }
}

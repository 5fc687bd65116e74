package privotro.gui.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.Button;

import common.util.ColorUtils;

import privotro.gui.android.R;

/**
 * Button drawn as an arrow-shaped plate; the tag "right" or "left" picks the direction and the
 * colour resources, and the label is painted on top.
 */
public class ArrowButton extends Button {

	/**
	 * Paint, border size, colours and both paths are set up once, on the first onDraw call, and
	 * reused for every later frame.
	 */
	private Paint paint;
	private float borderSize;
	private int fillColor;
	private int borderColor;
	private Path fillPath;
	private Path borderPath;
	
	public ArrowButton(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	/**
	 * The inset from each edge grows with cycle, so cycle 1 gives a smaller outline inside the
	 * cycle 0 one; with borderSize 2 and width 100, the top right corner sits at x 92 for cycle 0
	 * and 90.4 for cycle 1.
	 */
	private Path buildRightArrow(Canvas canvas, int cycle) {
		
		Path path = new Path();
		
		path.moveTo((0.5f + cycle) * borderSize, (0.5f + cycle) * borderSize); // top left
		path.lineTo(getWidth() - (4.0f + cycle * 0.8f) * borderSize, (0.5f + cycle) * borderSize); // top right
		// The tip is at half the height; with borderSize 2 and width 100 it sits at x 99 for cycle
		// 0 and 96.8 for cycle 1.
		path.lineTo(getWidth() - (0.5f + cycle * 1.1f) * borderSize, getHeight() / 2); // middle point
		path.lineTo(getWidth() - (4.0f + cycle * 0.8f) * borderSize, getHeight() - (0.5f + cycle) * borderSize); // bottom right
		path.lineTo((0.5f + cycle) * borderSize, getHeight() - (0.5f + cycle) * borderSize); // bottom left
		path.lineTo((0.5f + cycle) * borderSize, (0.5f + cycle) * borderSize); // top left
		return path;
	}
	
	/**
	 * Mirror of buildRightArrow: the same insets are measured from the left edge, so the tip
	 * points left.
	 */
	private Path buildLeftArrow(Canvas canvas, int cycle) {
		
		Path path = new Path();
		path.moveTo(getWidth() - (0.5f + cycle) * borderSize, (0.5f + cycle) * borderSize); // top right
		path.lineTo((4.0f + cycle * 0.8f) * borderSize, (0.5f + cycle) * borderSize); // top left
		path.lineTo((0.5f + cycle * 1.1f) * borderSize, getHeight() / 2); // middle point
		path.lineTo((4.0f + cycle * 0.8f) * borderSize, getHeight() - (0.5f + cycle) * borderSize); // bottom left
		path.lineTo(getWidth() - (0.5f + cycle) * borderSize, getHeight() - (0.5f + cycle) * borderSize); // bottom right
		path.lineTo(getWidth() - (0.5f + cycle) * borderSize, (0.5f + cycle) * borderSize); // top right
		
		return path;
	}

	@Override
	protected void drawableStateChanged() {
		// Redraws on press and release, because the colours below depend on isPressed().
		invalidate();
		super.drawableStateChanged();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setStrokeJoin(Paint.Join.MITER);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			paint.setStyle(Paint.Style.STROKE);

			borderSize = this.getResources().getDimension(R.dimen.generic_border_size);
			if ("right".equals(getTag())) {
				fillColor = getResources().getColor(R.color.startButtonFill);
				borderColor = getResources().getColor(R.color.startButtonBorder);
				fillPath = buildRightArrow(canvas, 0);
				borderPath = buildRightArrow(canvas, 1);
			}
			else if ("left".equals(getTag())) {
				fillColor = getResources().getColor(R.color.backButtonFill);
				borderColor = getResources().getColor(R.color.backButtonBorder);
				fillPath = buildLeftArrow(canvas, 0);
				borderPath = buildLeftArrow(canvas, 1);
			}
		}
		
		// fill
		paint.setColor(isPressed() ? ColorUtils.adjustValue(borderColor, 0.2f) : fillColor);
		// When pressed, the fill and the outer border both use the same adjusted border colour.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(fillPath, paint);
		
		// border
		paint.setStrokeWidth(borderSize * 1.4f);
		// The outer border is 1.4 border sizes wide and follows the smaller cycle 1 outline.
		paint.setColor(isPressed() ? ColorUtils.adjustValue(borderColor, 0.2f) : borderColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(borderPath, paint);
		
		// inner border
		paint.setStrokeWidth(borderSize);
		// The thin black line follows the fill outline and is drawn after the outer border, so it
		// sits on top of it.
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(fillPath, paint);
		
		// The superclass draws the button text last, over the arrow.
		super.onDraw(canvas);
	}
}

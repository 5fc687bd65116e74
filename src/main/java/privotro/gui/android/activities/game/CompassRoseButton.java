/*
 * Image button drawn as a compass rose: three scaled and rotated grey copies of a four-pointed
 * star sit behind a coloured main star, and the button's image is drawn on top of them. The paints
 * and paths are built lazily on the first draw from the size at that moment. Touches count only
 * inside a circle of radius width/4 around the centre. A click needs a down press inside that
 * circle, moves that stay within width/4 of the down point, and a release inside it. All touches
 * are consumed but ignored until setMapView gives a non-null view and setFunction sets an icon
 * other than NONE.
 */
package privotro.gui.android.activities.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import common.util.math.Geometry;

import privotro.gui.android.R;

public class CompassRoseButton extends ImageButton {

	private ButtonIcon function; 
	private float lastX, lastY;
	private float downX, downY;
	private boolean pressed;
	private MapView mapView;
	/**
	 * Two line segments for drawLines, four floats each, crossing the centre as an X from each
	 * inner corner of the star to the opposite one.
	 */
	private float[] spikePoints;
	private Paint fillPaint;
	private Paint arrowPaint;
	private Paint outlinePaint;
	private Paint accentPaint;
	private int borderSize;
	private Path outlinePath;
	private Path starPath;
	private Path tipPath;

	public CompassRoseButton(Context context) {
		this( context, null );
	}

	public CompassRoseButton(Context context, AttributeSet attrs) {
		this( context, attrs, 0 );
	}

	public CompassRoseButton(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );
		function = ButtonIcon.NONE;
		spikePoints = new float[8];
	}

	/**
	 * Spike tips sit on the edge midpoints, inset by 3.5*hollowSize, and inner corners at the
	 * 0.42/0.58 fractions move toward the centre by hollowSize/√2 per axis. Example: 100x100 with
	 * hollowSize 4 puts north at (50,14) and the NE inner corner near (55.17,44.83); hollowSize 0
	 * gives the full star.
	 */
	private Path buildStar( int width, int height, int hollowSize ) {
		Path p = new Path();
		float dist = hollowSize*3.5f;
		float dist2 = hollowSize/1.4142f;

		p.moveTo( width*0.5f, 0+dist ); // North point
		p.lineTo( width*0.58000004f-dist2, height*0.42f+dist2 ); // NE in

		p.lineTo( width - dist, height*0.5f ); // East point
		p.lineTo( width*0.58000004f-dist2, height*0.58000004f-dist2 ); // SE in

		p.lineTo( width*0.5f, height-dist ); // South point
		p.lineTo( width*0.42f+dist2, height*0.58000004f-dist2 ); // SW in

		p.lineTo( 0+dist, height*0.5f ); // West point
		p.lineTo( width*0.42f+dist2, height*0.42f+dist2 ); // NW in
		p.lineTo( width*0.5f, 0+dist ); // North point
		return p;
	}

	/**
	 * Triangle from the north tip to the NE inner corner to the centre, one half of a spike;
	 * onDraw stamps it four times at 90° steps.
	 */
	private void buildTipPath( int width, int height ) {
		tipPath = new Path();
		tipPath.moveTo( width*0.5f, 0 );
		tipPath.lineTo( width*0.58000004f, height*0.42f );
		tipPath.lineTo( width*0.5f, height*0.5f );
		tipPath.lineTo( width*0.5f, 0 );
	}

	/**
	 * The stroke width is divided by the scale so the outline still measures borderSize pixels
	 * after scaling; for example, border 3 at scale 0.6 is stroked at 5. save and restore undo the
	 * scale and rotation for later drawing.
	 */
	private void drawStar( Canvas canvas, float size, float rotation, int colour, int width, int height ) {
		canvas.save();
		float cx = width/2f;
		float cy = height/2f; 
		canvas.scale( size, size, cx, cy );
		canvas.rotate( rotation, cx, cy );
		outlinePaint.setStrokeWidth( borderSize/size );
		fillPaint.setColor( colour );
		canvas.drawPath( starPath, fillPaint );
		canvas.drawPath( starPath, outlinePaint );
		canvas.restore();
	}

	private boolean isInsideRose( float x, float y ) {
		// Uses integer halves and quarters, so a 120-pixel-wide button accepts touches within 30
		// pixels of the centre.
		return Geometry.distance( getWidth()/2, getHeight()/2, x, y ) < getWidth()/4;
	}

	private void initDrawing( int width, int height ) {
		borderSize = getContext().getResources().getDimensionPixelSize( R.dimen.generic_border_size );
		fillPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		fillPaint.setStyle( Paint.Style.FILL );
		arrowPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		arrowPaint.setStyle( Paint.Style.FILL );
		outlinePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		outlinePaint.setStyle( Paint.Style.STROKE );
		outlinePaint.setStrokeJoin( Paint.Join.MITER );
		outlinePaint.setColor( 0xff000000 );
		accentPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		accentPaint.setStyle( Paint.Style.STROKE );
		accentPaint.setStrokeJoin( Paint.Join.MITER );
		accentPaint.setColor( 0xff606060 );
		starPath = buildStar( width, height, 0 );
		outlinePath = buildStar( width, height, borderSize );
		buildTipPath( width, height );
		float x1,x2,y1,y2;
		spikePoints[0] = x1 = width*0.58000004f;
		spikePoints[1] = y1 = height*0.42f;
		spikePoints[2] = x2 = width*0.42f;
		spikePoints[3] = y2 = height*0.58000004f;
		spikePoints[4] = x1;
		spikePoints[5] = y2;
		spikePoints[6] = x2;
		spikePoints[7] = y1;
	}

	public void setMapView( MapView view ) {
		this.mapView = view;
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		int width = getWidth();
		int height = getHeight();
		// starPath doubles as the initialised flag; paths use the first-draw size and are not
		// rebuilt if the view later resizes.
		if (starPath==null) initDrawing( width, height );
		// Two 0.6 stars at 22.5° and 67.5° plus a 0.8 star at 45° add twelve background points
		// behind the main four.
		drawStar( canvas, 0.6f, 22.5f, 0xff606060, width, height );
		drawStar( canvas, 0.6f, 67.5f, 0xff606060, width, height );
		drawStar( canvas, 0.8f, 45f, 0xff707070, width, height );
		// drawStar left a scaled stroke width on outlinePaint, so it is reset before drawing at
		// full size.
		outlinePaint.setStrokeWidth( borderSize );
		accentPaint.setStrokeWidth( borderSize );
		fillPaint.setColor( pressed? 0xff99b9cc : 0xffb07656 );
		canvas.drawPath( starPath, fillPaint );
		arrowPaint.setColor( pressed? 0xff99b9cc : 0xff8cd1f9 );
		// Four 90° rotations total 360°, returning the canvas to its original orientation before
		// the outlines are drawn without a save or restore.
		for (int i=0; i<4; i++) {
			canvas.drawPath( tipPath, arrowPaint );
			canvas.rotate( 90, width/2f, height/2f );
		}
		canvas.drawPath( outlinePath, accentPaint );
		canvas.drawPath( starPath, outlinePaint );

		// The thick grey pass under the thinner black pass gives the X lines a grey halo.
		accentPaint.setStrokeWidth( borderSize*3 );
		canvas.drawLines( spikePoints, accentPaint );
		canvas.drawLines( spikePoints, outlinePaint );
		// The parent class draws the icon drawable above the rose.
		super.onDraw( canvas );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		// Returning true still claims the gesture, so views underneath never see these touches.
		if (mapView==null || function==ButtonIcon.NONE) return true;
		float x = event.getX();
		float y = event.getY();
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			if (isInsideRose(x, y)) {
				pressed = true;
				lastX = downX = x;
				lastY = downY = y;
			}
			else {
				pressed = false;
			}
		}
		else if (event.getAction()==MotionEvent.ACTION_MOVE) {
			if (isInsideRose(x, y)) {
				lastX = event.getX();
				lastY = event.getY();
			}
			else {
				pressed = false;
				invalidate();
			}
			// dragging too far from the touch-down point cancels the press
			float dist = Geometry.distance( downX, downY, lastX, lastY );
			if (dist > getWidth()/4) {
				pressed = false;
				invalidate();
			}
			// Moves return early, so the view is redrawn only when the press was cancelled.
			return true;
		}
		else if (event.getAction()==MotionEvent.ACTION_UP) {
			// Both conditions are needed: releasing inside after an earlier cancellation does not
			// click.
			if (isInsideRose(x, y) && pressed) {
				performClick();
			}
			pressed = false;
		}
		else if (event.getAction()==MotionEvent.ACTION_CANCEL) {
			pressed = false;
		}
		else {
			// Other actions, such as extra pointers, are consumed without a redraw.
			return true;
		}
		invalidate();
		return true;
	}

	public void setFunction( ButtonIcon buttonType ) {
		// Repeating the current function keeps any ongoing press; a change clears it, and a null
		// iconResId removes the image.
		if (buttonType==function) return;
		function = buttonType;
		pressed = false;
		setImageDrawable( buttonType.iconResId==null? null : getResources().getDrawable( buttonType.iconResId ) );
		invalidate();
	}
}

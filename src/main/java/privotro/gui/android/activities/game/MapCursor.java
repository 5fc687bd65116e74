/*
 * Draws and moves an on-map cursor in screen pixels and converts its position to latitude and
 * longitude through the viewport. Touches work like a trackpad: drags move the cursor by a
 * speed-scaled amount, and quick short taps jump it to the tap point. Taps that land on registered
 * obstacle rectangles are ignored. setMode picks the bitmap, size and offset, and every
 * setPosition rebuilds the drawn bounds.
 */
package privotro.gui.android.activities.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import common.util.math.Geometry;
import geo.GeoUtils;
import geo.Viewport;

import java.util.ArrayList;
import java.util.List;

import privotro.gui.android.R;

public class MapCursor {

	protected CursorMode mode;
	private Context context;
	protected Bitmap bitmap;
	protected final Viewport projection;
	protected float offsetX;
	protected float offsetY;
	protected Paint paint;
	protected Paint linePaint;
	protected float x;
	protected float y;
	protected float size;
	protected float unit;
	protected final int width;
	protected final int height;
	protected float downX;
	protected float downY;
	protected long downTime;
	protected long lastEventTime;
	protected float lastX;
	protected float lastY;
	protected float zoom = 1f;
	protected RectF bounds;
	protected final List<Rect> hitRects = new ArrayList<Rect>();
	
	public MapCursor(Context context, Viewport projection) {
		this.context = context;
		this.projection = projection;
		
		width = projection.getWidth();
		height = projection.getHeight();
		
		mode = CursorMode.NONE;
		// Line width scales with screen height relative to 665 px and never drops below 1; e.g. a
		// height of 1330 gives 2.
		unit = Math.max(1f, height / 665f);		
		centerCursor();
		
		bounds = new RectF();
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(unit);
		linePaint.setColor(0x80000000);
	}
	
	private boolean hitsRect(float x, float y) {
		int px = Math.round(x);
		int py = Math.round(y);
		for (Rect rect : hitRects) if (rect.contains(px, py)) return true;
		return false;
	}
	
	private void updateBounds() {
		// The constructor's centerCursor runs before bounds is created, so that first call must
		// skip this step.
		if (bounds != null) {
			bounds.set(x, y, x + size, y + size);
			bounds.offset(offsetX, offsetY);
		}
	}
	
	public float distanceTo(float lat, float lon) {
		return GeoUtils.haversineKm(lat, lon, getLatitude(), getLongitude());
	}
	
	public void centerCursor() {
		setPosition(width / 2, height / 2);
	}
	
	public void setZoom(float zoom) {
		this.zoom = zoom;
	}
	
	public void draw(Canvas canvas) {
		if (mode == CursorMode.POSITION) {
			canvas.drawLine(x, 0, x, height, linePaint);
			canvas.drawLine(0, y, width, y, linePaint);
		}
		if (mode != CursorMode.NONE) {
			canvas.drawBitmap(bitmap, null, bounds, paint);
		}
	}
	
	public void setMode(CursorMode mode) {
		this.mode = mode;
		switch (mode) {
		case SELECTION:
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xe0000000);
			// With width 1477 the arrow is 50 px, shifted left by 6.25 px, with its top edge at
			// the cursor point.
			size = 0.5f * width / 14.77f;
			offsetX = (float) (size * -0.125);
			offsetY = (float) (size * -0.0);
			break;
		case POSITION:
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.targetingcross);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xf0000000);
			// Width 1477 gives 100 px, and the half-size offsets center the cross on the point.
			size = width / 14.77f;
			offsetX = size * -0.5f;
			offsetY = size * -0.5f;
			break;
		default:
			return;
		}
		updateBounds();
	}
	
	public void setObstacles(View...views) {
		hitRects.clear();
		for (View view : views) {
			// Each view needs MarginLayoutParams with explicit pixel sizes, because the rectangle
			// is built from margins and layout sizes.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			Rect rect = new Rect(
				lp.leftMargin,
				lp.topMargin,
				lp.leftMargin + lp.width,
				lp.topMargin + lp.height
			);
			if (!(view instanceof CompassRoseButton)) {
				// A negative inset grows the rectangle by a quarter of its width on each side; a
				// width of 80 gives a box 120 wide and 40 taller.
				int pad = (int) (lp.width * -0.25);
				rect.inset(pad, pad);
			}
			hitRects.add(rect);
		}
	}
	public boolean handleTouch(View view, MotionEvent event) {
		if (mode == CursorMode.NONE) return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downTime = lastEventTime = System.currentTimeMillis();
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			// Down only records where and when the gesture started and is not consumed.
			return false;
		} 
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();
			if (hitsRect(x, y)) {
				return false;
			}
			long time = Math.max(1, System.currentTimeMillis() - downTime);
			float distance = Geometry.distance(x, y, downX, downY);
			// A tap is under 200 ms and under 4 px scaled by height/665, e.g. 8 px at height 1330;
			// this is the only path that returns true.
			if ((time < 200) && (distance < 4f * (height / 665f))) {
				setPosition(event.getX(), event.getY());
				view.invalidate();
				return true; // Consume the tap that moved the cursor
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			long time = System.currentTimeMillis();
			float x = event.getX();
			float y = event.getY();
			float dx = x - lastX;
			float dy = y - lastY;
			long delta = Math.max(1, time - lastEventTime);
			double length = Math.sqrt(dx * dx + dy * dy);
			// The speed factor is the square root of pixels per second: 9 px in 10 ms gives 30, so
			// the step is 0.54 of the finger's move, and slow drags move the cursor much less.
			float velocity = (float) Math.sqrt(length * 1000.0 / delta);

			// Returning here also skips updating lastX, lastY and lastEventTime, so the next move
			// measures from the older point.
			if ((hitsRect(this.x, this.y) && (velocity < 10f))) return false; // Keep the cursor still while it is over an obstacle and the finger moves slowly
			// With width 1500 and zoom 1, the cursor stays 10 px from the left and right edges.
			float spanX = (width / 150) * zoom; // 0.666%
			float spanY = (height / 100) * zoom; // 1%
			setPosition(
				Geometry.clamp(this.x + dx * 0.018f * velocity, spanX, width - spanX),
				Geometry.clamp(this.y + dy * 0.018f * velocity, spanY, height - spanY)
			);
			lastEventTime = time;
			lastX = event.getX();
			lastY = event.getY();
			view.invalidate();
		}
		return false;
	}
	
	public float getX() {
		return x;
	}
	
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		updateBounds();
	}

	public float getY() {
		return y;
	}
	
	public float getLongitude() {
		return projection.xToLon(this.x);
	}
	
	public float getLatitude() {
		return projection.yToLat(this.y);
	}
	
	public CursorMode getMode() {
		return mode;
	}
	
	enum CursorMode {
		SELECTION,
		POSITION,
		NONE
	}
}

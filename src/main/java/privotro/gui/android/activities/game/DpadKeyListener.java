/*
 * Lets a keyboard or D-pad edit place geometry on the map. Keys choose the place highlighted in
 * the map view and then one of its points, and the arrow keys nudge that point, log all its
 * coordinates and redraw. The choices are kept in fields and persist between key events.
 */
package privotro.gui.android.activities.game;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import geo.Point2;
import geo.atlas.HasPoints;
import geo.atlas.Place;

// S takes the highlighted place, 0-2 pick one of its points and the arrow keys move that point.
public class DpadKeyListener implements View.OnKeyListener {
	
	private MapView mapView;
	
	protected Place selected = null;
	/**
	 * -1 means no point is chosen; S resets it, so a digit must follow before the arrows act.
	 */
	private int selectedIndex = -1;
	
	public DpadKeyListener(MapView mapView) {
		this.mapView = mapView;
		// The view needs focus to receive key events at all.
		mapView.setFocusable(true);
		mapView.setOnKeyListener(this);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_S) {
			if (mapView.selectedPossibilityIndex >= 0) {
				selected = mapView.possibilityItems.get(mapView.selectedPossibilityIndex);
				Log.i("KEY", "Select: " + selected.getName());
				selectedIndex = -1;
			}
			else selected = null;
		}
		if (keyCode == KeyEvent.KEYCODE_0) selectedIndex = 0;
		if (keyCode == KeyEvent.KEYCODE_1) selectedIndex = 1;
		if (keyCode == KeyEvent.KEYCODE_2) selectedIndex = 2;
		if (selectedIndex != -1) {
			if (selected != null) {
				// The place must implement HasPoints; a digit past its point count, such as 2 on a
				// two-point place, leaves the arrows unhandled.
				if (((HasPoints)(selected)).getPoints().size() > selectedIndex) {
					Point2 point = ((HasPoints)(selected)).getPoints().get(selectedIndex);
					boolean handled = true;
					switch (keyCode) {
					// Each press shifts the stored point by 0.01 degrees.
					case KeyEvent.KEYCODE_DPAD_UP: point.lat += 0.01f; break;
					case KeyEvent.KEYCODE_DPAD_DOWN: point.lat -= 0.01f; break;
					case KeyEvent.KEYCODE_DPAD_LEFT: point.lon -= 0.01f; break;
					case KeyEvent.KEYCODE_DPAD_RIGHT: point.lon += 0.01f; break;
					default: handled = false; break;
					}
					if (handled) {
						// The log line lists every point as lat:lon joined by slashes, e.g.
						// 1.0:2.0/3.0:4.0.
						StringBuilder b = new StringBuilder();
						for (int i = 0; i < ((HasPoints)(selected)).getPoints().size(); ++i) {
							if (i != 0) b.append("/");
							point = ((HasPoints)(selected)).getPoints().get(i);
							b.append(point.lat);
							b.append(':');
							b.append(point.lon);
						}
						Log.i("NEW POS", b.toString());
						mapView.invalidate();
						return true;
					}
				}
			}
		}
		// S and 0-2 are consumed, and an arrow only when it moved a point; other keys such as
		// Back, volume and focus moves pass on.
		return keyCode == KeyEvent.KEYCODE_S || (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_2);
	}

}

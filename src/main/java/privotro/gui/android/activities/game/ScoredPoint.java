package privotro.gui.android.activities.game;

import scale.Rounding;

public class ScoredPoint extends Scorable {
	public final float lat;
	public final float lon;
	public final int distance;
	public final int score;
	
	public ScoredPoint(float lat, float lon, float value) {
		this.lat = lat;
		this.lon = lon;
		// Both values derive from the same input; only score is reported as the value.
		this.distance = Rounding.floorOffset(value);
		this.score = Rounding.percentRemaining(value);
	}
	
	@Override
	public int getValue() {
		return this.score;
	}
}

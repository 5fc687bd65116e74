package privotro.gui.android.activities.game;

import scale.Rounding;

public class ScoredPoint extends Scorable {
	public final float x;
	public final float y;
	public final int distance;
	public final int score;
	
	public ScoredPoint(float x, float y, float value) {
		this.x = x;
		this.y = y;
		// Both values derive from the same input; only score is reported as the value.
		this.distance = Rounding.floorOffset(value);
		this.score = Rounding.percentRemaining(value);
	}
	
	@Override
	public int getValue() {
		return this.score;
	}
}

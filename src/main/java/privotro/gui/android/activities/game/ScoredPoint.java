package privotro.gui.android.activities.game;

import scale.Rounding;

public class ScoredPoint extends Scorable {
	public final float x;
	public final float y;
	public final int low;
	public final int high;
	
	public ScoredPoint(float x, float y, float value) {
		this.x = x;
		this.y = y;
		// Both values derive from the same input; only high is reported as the score.
		this.low = Rounding.floorOffset(value);
		this.high = Rounding.percentRemaining(value);
	}
	
	@Override
	public int getValue() {
		return this.high;
	}
}

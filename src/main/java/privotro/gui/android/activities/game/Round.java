/*
 * Collects one round's scores in insertion order under a round number; the total sums each entry's
 * value and is 0 when empty, and the last score is then null.
 */
package privotro.gui.android.activities.game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Round implements Serializable {
	
	public final int number;
	public final List<Scorable> scores;
	
	public Round(int number) {
		this.number = number;
		this.scores = new ArrayList<Scorable>();
	}
	
	public Scorable getLastScore() {
		if (this.scores.isEmpty()) {
			return null;
		}
		return this.scores.get(this.scores.size() - 1);
	}
	
	public Integer getTotalScore() {
		int total = 0;
		for (Scorable scorable : this.scores) {
			total += scorable.getValue();
		}
		return total;
	}
}

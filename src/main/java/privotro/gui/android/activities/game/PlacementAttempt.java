/*
 * An attempt that also records a category and a difficulty, both plain integers fixed at
 * construction.
 */
package privotro.gui.android.activities.game;

import app.selection.SelectionState;

public class PlacementAttempt extends Attempt {
	
	public final int category;
	public final int difficulty;
	
	public PlacementAttempt(SelectionState question, int playerCount, int category, int difficulty) {
		super(question, playerCount);
		this.category = category;
		this.difficulty = difficulty;
	}
}

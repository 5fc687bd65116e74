package privotro.gui.android.activities.game;

import app.selection.SelectionState;

public class PlacementAttempt extends Attempt {
	
	/**
	 * Stored as passed; nothing here checks their range.
	 */
	public final int row;
	public final int column;
	
	public PlacementAttempt(SelectionState question, int status, int row, int column) {
		super(question, status);
		this.row = row;
		this.column = column;
	}
}

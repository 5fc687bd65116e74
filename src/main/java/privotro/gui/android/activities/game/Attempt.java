package privotro.gui.android.activities.game;

import java.io.Serializable;

import app.selection.SelectionState;

public abstract class Attempt implements Serializable {
	
	public final SelectionState question;
	public final int status;
	
	public Attempt(SelectionState question, int status) {
		this.question = question;
		this.status = status;
	}
	
	/**
	 * Only status 1 counts as correct.
	 */
	public boolean isCorrect() {
		return this.status == 1;
	}
	
}

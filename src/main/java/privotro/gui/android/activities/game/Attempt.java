/*
 * Serializable base for one game attempt: it holds the question's selection state and the player
 * count, and subclasses add their own fields.
 */
package privotro.gui.android.activities.game;

import java.io.Serializable;

import app.selection.SelectionState;

public abstract class Attempt implements Serializable {
	
	public final SelectionState question;
	public final int playerCount;
	
	public Attempt(SelectionState question, int playerCount) {
		this.question = question;
		this.playerCount = playerCount;
	}
	
	/**
	 * Only a player count of 1 is a single-player game.
	 */
	public boolean isSinglePlayer() {
		return this.playerCount == 1;
	}
	
}

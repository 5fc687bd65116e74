/*
 * Lists the game screen's phases, from loading through browsing results.
 */
package privotro.gui.android.activities.game;

enum GameState {
	LOADING,
	TITLE,
	CHALLENGE,
	SOLUTION,
	RESULT_DIALOG,
	BROWSE_RESULTS
}

/*
 * Starts practice games in two ways: by choosing spinner entries on the practice tab and pressing
 * start, or by calling GameLauncher.generateLevel directly. It then inspects the PlacementAttempt
 * the game holds, or the one the started intent carries under "item". The touch helpers of
 * GameTest play the multi-player turns, and the tests check medals, the Next button and the
 * single-player flow.
 */
package privotro.gui.android.activities.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.map.style.LayerFlags;
import app.selection.SelectionMode;
import privotro.gui.android.AppRunner;
import privotro.gui.android.R;
import privotro.gui.android.activities.main.MainActivity;
import privotro.gui.android.activities.practice.GameLauncher;
import privotro.gui.android.activities.practice.PracticeTabActivity;

/**
 * Practice levels from the practice tab, for one to four players.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	/** Chooses on the practice tab and presses start; returns the game it starts, map loaded. */
	static GameActivity practice(int category, int players, int questions, int difficulty) {
		// Each call starts a fresh main activity, so no earlier choice carries over.
		MainActivity main = AppRunner.start();
		PracticeTabActivity tab = AppRunner.tab(main, "practice", PracticeTabActivity.class).get();
		((Spinner) tab.findViewById(R.id.categorySpinner)).setSelection(category);
		((Spinner) tab.findViewById(R.id.playerCountSpinner)).setSelection(players - 1);
		((Spinner) tab.findViewById(R.id.questionCountSpinner)).setSelection(questions / 5 - 1);
		((Spinner) tab.findViewById(R.id.difficultySpinner)).setSelection(difficulty - 1);
		// The spinners above take positions, not counts: 2 players becomes position 1, 5 questions
		// position 0 (questions / 5 − 1, so counts must be multiples of 5), and difficulty 2
		// position 1.
		tab.findViewById(R.id.startButton).performClick();
		return loaded(AppRunner.next(tab, GameActivity.class).setup().get());
	}

	static GameActivity loaded(GameActivity game) {
		// The same wait as GameTest.launch: callers get a game whose map has loaded.
		AppRunner.waitFor(() -> game.gameState != GameState.LOADING);
		return game;
	}

	@Test
	public void thePracticeTabStartsTheChosenLevel() {
		GameActivity game = practice(GameLauncher.TOWN_SELECTION, 2, 5, 2);
		PlacementAttempt attempt = (PlacementAttempt) game.getBase();
		assertEquals(GameLauncher.TOWN_SELECTION, attempt.category);
		assertEquals(2, attempt.difficulty);
		assertEquals(2, attempt.playerCount);
		// Five questions become five candidates.
		assertEquals(5, attempt.question.candidates.size());
		assertEquals(SelectionMode.TOWN_SELECTION, attempt.question.mode);
	}

	@Test
	public void everyKindDrawsItsQuestionsAndStartsThem() {
		MainActivity main = AppRunner.start();
		SelectionMode[] modes = { SelectionMode.TOWN_POSITION, SelectionMode.TOWN_SELECTION, SelectionMode.PEAK_POSITION,
				SelectionMode.PEAK_SELECTION, SelectionMode.RIVER_SELECTION_FROM_ALL, SelectionMode.ROAD_SELECTION_FROM_ALL,
				SelectionMode.REGION_SELECTION_FROM_ALL, SelectionMode.COUNTY_SELECTION_FROM_ALL,
				SelectionMode.DISTRICT_SELECTION_FROM_ALL, SelectionMode.NEIGHBOR_SELECTION_FROM_ALL };
		// The category number doubles as an index into modes, so the list must follow
		// GameLauncher's category order.
		for (int category = 0; category < modes.length; category++) {
			GameLauncher.generateLevel(main, category, 1, 3, 3, new LayerFlags("TC"));
			// getNextStartedActivity removes the intent it returns, so each pass reads the intent
			// its own call started.
			Intent intent = shadowOf(main).getNextStartedActivity();
			PlacementAttempt attempt = (PlacementAttempt) intent.getSerializableExtra("item");
			assertEquals(modes[category], attempt.question.mode);
			assertEquals(category, attempt.category);
			// The check is for at most 3 candidates and at least one.
			assertTrue(!attempt.question.candidates.isEmpty() && attempt.question.candidates.size() <= 3);
			// Point questions get their labels arranged before the start.
			assertEquals(category < 4, attempt.question.labelsById != null);
		}
		// The RIVERS category, outside the loop, gives plain river selection with the rivers layer
		// turned on.
		GameLauncher.generateLevel(main, GameLauncher.RIVERS, 1, 3, 1, new LayerFlags("TC"));
		PlacementAttempt rivers = (PlacementAttempt) shadowOf(main).getNextStartedActivity().getSerializableExtra("item");
		assertEquals(SelectionMode.RIVER_SELECTION, rivers.question.mode);
		assertTrue(rivers.question.layers.getRivers());
	}

	@Test
	public void threePlayersTakeTurnsAndTiedTotalsShareTheMedal() {
		GameActivity game = practice(GameLauncher.NEIGHBORS, 3, 5, 3);
		// Each player gets a title naming them, then their own turn at all the questions.
		for (int player = 0; player < 3; player++) {
			assertEquals(GameState.TITLE, game.gameState);
			assertEquals(game.getString(R.string.player_no, player + 1), game.hugeCenterTextView.getText().toString());
			GameTest.ok(game);
			assertEquals(View.VISIBLE, game.player3ScoreContainer.getVisibility());
			while (game.gameState == GameState.CHALLENGE) {
				// Players 1 and 2 answer everything right and player 3 everything wrong. For a
				// wrong answer one OK answers, and the OK after the branch moves on.
				if (player < 2) {
					GameTest.answerRight(game);
				} else {
					GameTest.tapWrongOption(game);
					GameTest.ok(game);
				}
				GameTest.ok(game);
			}
		}
		assertEquals(GameState.BROWSE_RESULTS, game.gameState);
		// Three players end in browsing with no result dialog.
		assertEquals(View.GONE, game.resultDialog.getVisibility());
		// The two tied players both get medal 1, and the third gets 2, not 3.
		assertEquals("1", game.player1MedalTextView.getText().toString());
		assertEquals("1", game.player2MedalTextView.getText().toString());
		assertEquals("2", game.player3MedalTextView.getText().toString());
		assertEquals(View.VISIBLE, game.player3MedalTextView.getVisibility());

		// Next draws a new level of the same kind, players, size and difficulty.
		game.nextButton.performClick();
		// The new level keeps category, player count, difficulty and the five questions.
		PlacementAttempt next = (PlacementAttempt) shadowOf(game).getNextStartedActivity().getSerializableExtra("item");
		assertEquals(GameLauncher.NEIGHBORS, next.category);
		assertEquals(3, next.playerCount);
		assertEquals(3, next.difficulty);
		assertEquals(5, next.question.candidates.size());
		assertTrue(game.isFinishing());
	}

	@Test
	public void aSinglePractisingPlayerSkipsTheTitleAndEndsInTheResultDialog() {
		GameActivity game = practice(GameLauncher.COUNTIES, 1, 5, 1);
		// One player goes straight to the first challenge, with no title.
		assertEquals(GameState.CHALLENGE, game.gameState);
		GameTest.playAllRight(game);
		assertEquals(GameState.RESULT_DIALOG, game.gameState);
		// Practice shows "new game" on the Next button of the result dialog.
		assertEquals(game.getString(R.string.new_game), game.resultDialog.nextButtonCaption.getText().toString());
	}
}

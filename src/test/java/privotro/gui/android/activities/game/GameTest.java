/*
 * Drives GameActivity under Robolectric the way a player would. The helpers open the workbooks tab
 * from MainActivity, click a workbook in the grid and a sheet in the list, build the GameActivity
 * that starts, and wait until its gameState leaves LOADING. Each touch is a DOWN/UP pair sent to
 * the window's decor view. The answer helpers find a screen point in one of two ways: they convert
 * latitude and longitude through the map view's converter, or they move the crosshair over a
 * lattice until the map's own findClosestItem picks the wanted option. The tests press OK to walk
 * the states TITLE, CHALLENGE, SOLUTION, RESULT_DIALOG and BROWSE_RESULTS, and check views, stored
 * records, started intents, vibration and preferences.
 */
package privotro.gui.android.activities.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

import app.selection.SelectionState;
import geo.GeoUtils;
import geo.atlas.Located;
import geo.atlas.Place;
import geo.atlas.River;
import privotro.gui.android.AppRunner;
import privotro.gui.android.QuizSession;
import privotro.gui.android.R;
import privotro.gui.android.activities.main.MainActivity;
import privotro.gui.android.activities.workbooks.WorkbooksTabActivity;
import privotro.gui.android.utils.AppPreferences;

/**
 * Games launched from a worksheet as the workbook tab launches them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Opens the workbook on the tab, taps the sheet and builds the game it starts, map loaded. */
	static ActivityController<GameActivity> launch(WorkbooksTabActivity tab, int workbook, int sheet) {
		((GridView) tab.findViewById(R.id.workbooksGrid)).performItemClick(null, workbook, workbook);
		// The grid click must come first, so the worksheets list holds this workbook's sheets
		// before the other overload clicks one.
		return launch(tab, sheet);
	}

	/** Taps the sheet on the open workbook and builds the game it starts, map loaded. */
	static ActivityController<GameActivity> launch(WorkbooksTabActivity tab, int sheet) {
		((ListView) tab.findViewById(R.id.worksheetsListView)).performItemClick(null, sheet, sheet);
		// AppRunner.next picks up the activity the tab just started, and setup() takes it through
		// create, start and resume.
		ActivityController<GameActivity> game = AppRunner.next(tab, GameActivity.class).setup();
		// Polls until the map has loaded. Without this wait, later taps would reach a game still
		// in LOADING, whose map bitmap and converter the helpers need.
		AppRunner.waitFor(() -> game.get().gameState != GameState.LOADING);
		return game;
	}

	/**
	 * Starts a fresh main activity and returns the controller of its "workbooks" tab. Callers keep
	 * the controller when a test must pause and resume the tab.
	 */
	static ActivityController<WorkbooksTabActivity> workbooksTab() {
		MainActivity main = AppRunner.start();
		return AppRunner.tab(main, "workbooks", WorkbooksTabActivity.class);
	}

	static WorkbooksTabActivity workbooks() {
		return workbooksTab().get();
	}

	/**
	 * A shortcut that needs no controller, used when a test only needs the loaded game.
	 */
	static GameActivity play(int workbook, int sheet) {
		return launch(workbooks(), workbook, sheet).get();
	}

	/**
	 * Builds a one-pointer event whose down time and event time are the same and whose meta state
	 * is 0. recycle() returns it to the pool after dispatch.
	 */
	static void touch(View target, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger tap on the map at screen x, y. */
	static void tap(GameActivity game, float x, float y) {
		// Sending to the decor view routes the event through the whole view tree, so it reaches
		// whichever child lies under x, y, whether the map or a button.
		touch(game.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, x, y);
		touch(game.getWindow().getDecorView(), MotionEvent.ACTION_UP, x, y);
		// A short idle lets the work the tap posts run before the caller asserts.
		AppRunner.idle(50);
	}

	/** A finger press on the OK rose, as a player gives it. */
	static void ok(GameActivity game) {
		// The centre of the OK button from its layout bounds; for example, left 400 and width 80
		// give x 440.
		float x = game.okButton.getLeft() + game.okButton.getWidth() / 2f;
		float y = game.okButton.getTop() + game.okButton.getHeight() / 2f;
		touch(game.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, x, y);
		touch(game.getWindow().getDecorView(), MotionEvent.ACTION_UP, x, y);
		// Idles longer than tap, so the state change the press triggers has settled before
		// assertions.
		AppRunner.idle(500);
	}

	/**
	 * Note the order: latitude and longitude go in, but x (from longitude) comes out first and y
	 * second. The values are unrounded; pixel() rounds them.
	 */
	static float[] screenOf(GameActivity game, float lat, float lon) {
		return new float[] { game.mapView.converter.lonToXExact(lon), game.mapView.converter.latToYExact(lat) };
	}

	/**
	 * Reports whether x, y lies in any of the crosshair's hitRects, the areas pointOn must not
	 * choose.
	 */
	static boolean covered(MapCursor cursor, int x, int y) {
		for (Rect rect : cursor.hitRects) if (rect.contains(x, y)) return true;
		return false;
	}

	/** A point, clear of the buttons, where the map's own search finds the target among items. */
	static float[] pointOn(GameActivity game, List<Place> items, Place target) {
		// The search moves the crosshair to each trial point, and the finally block puts it back
		// even when the search throws.
		MapCursor cursor = game.mapView.getCrosshair();
		float x0 = cursor.getX(), y0 = cursor.getY();
		try {
			// Walks a lattice with a 4-pixel step, starting at 3, row by row, so the first match
			// is the top-left-most one. On a width of 400, x tries 3, 7, … 399.
			for (int y = 3; y < cursor.height; y += 4) {
				for (int x = 3; x < cursor.width; x += 4) {
					if (covered(cursor, x, y)) continue;
					cursor.setPosition(x, y);
					int found = game.mapView.findClosestItem(items);
					// An identity comparison: the target must be the same Place instance held in
					// items.
					if (found >= 0 && items.get(found) == target) return new float[] { x, y };
				}
			}
		} finally {
			cursor.setPosition(x0, y0);
		}
		// Reached only when no lattice point outside the hitRects selects the target.
		throw new AssertionError("no point on " + target.getName());
	}

	/** Taps the current challenge's own place and answers. */
	static void answerRight(GameActivity game) {
		// A choice challenge snaps to its options, so the point must be one the map resolves to
		// this place. A position challenge is judged by distance, so the place's own coordinates
		// serve.
		float[] p = game.isChoiceChallenge() ? pointOn(game, game.solutionCandidates, game.currentChallenge)
				: screenOf(game, ((Located) game.currentChallenge).getLatitude(), ((Located) game.currentChallenge).getLongitude());
		tap(game, p[0], p[1]);
		ok(game);
	}

	/** Taps an option other than the current challenge, without answering yet. */
	static void tapWrongOption(GameActivity game) {
		// Needs at least two candidates. It takes index 1 when index 0 is the challenge, and index
		// 0 otherwise.
		Place other = game.solutionCandidates.get(0) == game.currentChallenge ? game.solutionCandidates.get(1) : game.solutionCandidates.get(0);
		float[] p = pointOn(game, game.solutionCandidates, other);
		tap(game, p[0], p[1]);
	}

	static int okIcon(GameActivity game) {
		// Returns 0 when the button has no drawable, or else the resource id Robolectric recorded,
		// so tests can compare it with R.drawable ids.
		return game.okButton.getDrawable() == null ? 0 : shadowOf(game.okButton.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theMapRendersInTheChosenLookWithItsLayersProgressAndNoCornerDot() {
		GameActivity game = play(0, 0);
		// A new game shows a full progress bar: maximum 100 and progress 100.
		assertEquals(100, game.progressBar.getMax());
		assertEquals(100, game.progressBar.getProgress());
		android.graphics.Bitmap map = game.mapView.mapBitmap;
		// The pixel at 10, 10 is taken as the ground colour. The corner pixel must match it, which
		// is the "no corner dot" check.
		int ground = map.getPixel(10, 10);
		assertEquals(ground, map.getPixel(0, 0));
		// The border is drawn over the flat terrain; roads are not, as the sheet has no W.
		assertFalse(ground == pixel(game, 47.77f, 17.07f));
		assertEquals(ground, pixel(game, 47.78f, 19.93f));

		// In black and white, on a sheet with roads.
		PreferenceManager.getDefaultSharedPreferences(game).edit()
				.putString(game.getString(R.string.mapLookAndFeelKey), game.getString(R.string.blackAndWhiteLookAndFeelPrefValue)).commit();
		// The new game reads the black-and-white look that commit() wrote synchronously just
		// above.
		GameActivity roads = play(5, 0);
		int light = roads.mapView.mapBitmap.getPixel(10, 10);
		// Red and green above 200 mean a light ground colour.
		assertTrue(Color.red(light) > 200 && Color.green(light) > 200);
		assertFalse(light == pixel(roads, 47.78f, 19.93f));
	}

	/**
	 * Rounds both screen coordinates to the nearest pixel before reading the bitmap.
	 */
	static int pixel(GameActivity game, float lat, float lon) {
		float[] p = screenOf(game, lat, lon);
		return game.mapView.mapBitmap.getPixel(Math.round(p[0]), Math.round(p[1]));
	}

	@Test
	public void backWhileLoadingCancelsTheRenderAndFinishes() {
		// The game is later built with create() alone, so the map render is still running when
		// Back is pressed.
		WorkbooksTabActivity tab = workbooks();
		((GridView) tab.findViewById(R.id.workbooksGrid)).performItemClick(null, 0, 0);
		((ListView) tab.findViewById(R.id.worksheetsListView)).performItemClick(null, 0, 0);
		// A one-slot array, so the lambda can record an exception thrown on any thread. The old
		// handler goes back in the finally block so later tests are not affected.
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			GameActivity game = AppRunner.next(tab, GameActivity.class).create().get();
			game.onBackPressed();
			assertTrue(game.isFinishing());
			MapRenderThread loader = null;
			// Finds the render thread by its type among all live threads. It stays null if the
			// thread has already ended, which is why the wait accepts null.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread instanceof MapRenderThread) loader = (MapRenderThread) thread;
			}
			MapRenderThread render = loader;
			AppRunner.waitFor(() -> render == null || !render.isAlive());
			AppRunner.idle(100);
			assertNull(crash[0]);
			// The cancelled render never moves the game past LOADING.
			assertEquals(GameState.LOADING, game.gameState);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void aPositionAnswerShowsDistanceAndScoreInTheColourOfItsLevel() {
		GameActivity game = play(1, 0);
		// This sheet opens on a title, and the first OK turns it into a challenge.
		assertEquals(GameState.TITLE, game.gameState);
		ok(game);
		assertEquals(GameState.CHALLENGE, game.gameState);
		// Before any tap, OK shows only the placeholder icon.
		assertEquals(R.drawable.btn_placeholder, okIcon(game));
		Located town = (Located) game.currentChallenge;
		// 40 km east of the town: a score between 51 and 75.
		float[] p = screenOf(game, town.getLatitude(), town.getLongitude() + GeoUtils.kmToLongitudeDegrees(40, town.getLatitude()));
		tap(game, p[0], p[1]);
		ok(game);
		assertEquals(GameState.SOLUTION, game.gameState);
		ScoredPoint score = (ScoredPoint) game.playerData.get(0).getLastScore();
		// A 5 km margin either side of the 40 km offset.
		assertTrue(score.distance >= 35 && score.distance <= 45);
		assertEquals(game.getString(R.string.distance_km, score.distance), game.distanceTextView.getText().toString());
		assertEquals(game.getString(R.string.score_score, score.score), game.scoreTextView.getText().toString());
		// The distance text takes the colour the game gives this score level.
		assertEquals(0xFFA0FF60, game.distanceTextView.getCurrentTextColor());
	}

	@Test
	public void everySelectionQuestionSnapsToItsOptionsAndIsJudgedById() {
		// The controller is kept so the tab can be paused and resumed after a score is recorded.
		ActivityController<WorkbooksTabActivity> controller = workbooksTab();
		WorkbooksTabActivity tab = controller.get();
		// Pairs of {workbook, sheet}, grouped by workbook, so the grid is clicked only when the
		// workbook changes.
		int[][] sheets = { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 0, 3 }, { 1, 1 }, { 1, 2 }, { 2, 0 }, { 2, 1 }, { 3, 1 }, { 4, 0 }, { 4, 1 },
				{ 5, 0 }, { 5, 1 } };
		int open = -1;
		for (int[] sheet : sheets) {
			if (sheet[0] != open) {
				tab.onBackPressed();
				((GridView) tab.findViewById(R.id.workbooksGrid)).performItemClick(null, sheet[0], sheet[0]);
				open = sheet[0];
			}
			if (sheet[1] > 0) {
				// A sheet after the first opens once the one before is passed, back on the list.
				SelectionState before = QuizSession.getSession(tab).getWorkbooks().get(sheet[0]).entries.get(sheet[1] - 1);
				// Records the previous sheet at its full capacity; the pause and resume then take
				// the tab round its lifecycle before the sheet is tapped.
				QuizSession.getSession(tab).getProgressDatabase().recordScore(before, before.capacity());
				controller.pause().resume();
			}
			GameActivity game = launch(tab, sheet[1]).get();
			// The mode name is the message of each assertion, so a failure names the sheet's mode.
			String mode = game.getGame().mode.name();
			ok(game);
			assertEquals(mode, MapCursor.CursorMode.SELECTION, game.mapView.getCrosshair().getMode());
			// Away from every option OK offers nothing and a press keeps the question.
			tap(game, 2, 2);
			assertEquals(mode, 0, okIcon(game));
			ok(game);
			assertEquals(mode, GameState.CHALLENGE, game.gameState);
			answerRight(game);
			assertEquals(mode, GameState.SOLUTION, game.gameState);
			assertEquals(mode, game.getString(R.string.correct_answer), game.distanceTextView.getText().toString());
			// OK on the solution moves on to the next question, which the wrong tap then answers;
			// this needs at least two questions per sheet.
			ok(game);
			tapWrongOption(game);
			// Once an option is selected, OK shows the checked icon.
			assertEquals(mode, R.drawable.btn_checked, okIcon(game));
			ok(game);
			assertEquals(mode, game.getString(R.string.wrong_answer), game.distanceTextView.getText().toString());
			// Each game is finished before the next one is launched from the same tab.
			game.finish();
		}
	}

	/** Plays every question of the game right. */
	static void playAllRight(GameActivity game) {
		// Not every game opens on a title; a single practice player starts straight in CHALLENGE.
		if (game.gameState == GameState.TITLE) ok(game);
		// Each right answer leaves the game in SOLUTION, and the OK after it moves on, until the
		// state is no longer CHALLENGE.
		while (game.gameState == GameState.CHALLENGE) {
			answerRight(game);
			ok(game);
		}
	}

	@Test
	public void aPassedGameShowsItsResultStoresTheRecordAndUnlocksTheNextSheet() {
		GameActivity game = play(0, 0);
		playAllRight(game);
		assertEquals(GameState.RESULT_DIALOG, game.gameState);
		// A long idle, so the result dialog has time to become visible.
		AppRunner.idle(5000);
		assertEquals(View.VISIBLE, game.resultDialog.getVisibility());
		assertEquals("5/5", game.resultDialog.scoreText.getText().toString());
		assertEquals("100%", game.resultDialog.percentageText.getText().toString());
		assertEquals("5", game.resultDialog.gradeText.getText().toString());
		assertTrue(game.resultDialog.messageText.getText().toString().startsWith(game.getString(R.string.grade5_no_mistake)));
		assertEquals(Integer.valueOf(5), QuizSession.getSession(game).getProgressDatabase().getMaxScore(game.getGame()));
		assertEquals("5", game.highestScoreTextView.getText().toString());
		assertEquals(game.getString(R.string.new_record), game.newRecordTextView.getText().toString());
		assertTrue(game.resultDialog.nextButton.isEnabled());

		// Next starts the next sheet of the workbook.
		game.resultDialog.nextButton.performClick();
		Intent next = shadowOf(game).getNextStartedActivity();
		// This sheet's id is 101 (see the replay test), so the next sheet is 102.
		assertEquals(102, ((IndexedItem) next.getSerializableExtra("item")).question.id);
		assertTrue(game.isFinishing());
	}

	@Test
	public void browsingShowsTheAnswersAndOkOpensTheWikipediaPage() {
		GameActivity game = play(1, 0);
		playAllRight(game);
		// Here OK on the results moves to browsing the answers.
		ok(game);
		assertEquals(GameState.BROWSE_RESULTS, game.gameState);
		Located first = (Located) game.challenges.get(0);
		float[] p = screenOf(game, first.getLatitude(), first.getLongitude());
		tap(game, p[0], p[1]);
		assertEquals(first.getDisplayName(), game.solutionTextView.getText().toString());
		assertEquals(View.VISIBLE, game.player1DistanceTextView.getVisibility());
		assertEquals(R.drawable.btn_information, okIcon(game));
		ok(game);
		Intent wiki = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wiki.getAction());
		assertEquals("http://hu.wikipedia.org/wiki/" + first.getCode(), wiki.getData().toString());
		// A round with no places leaves nothing selected.
		game.mapView.setSolutions(new ArrayList<>(), new ArrayList<>());
		assertEquals(-1, game.mapView.selectedSolutionIndex);
	}

	@Test
	public void replayPlaysTheSameSheetAgain() {
		GameActivity game = play(0, 0);
		playAllRight(game);
		game.resultDialog.replayButton.performClick();
		AppRunner.idle(500);
		assertEquals(GameState.CHALLENGE, game.gameState);
		// Replay keeps the one player, clears the scores and stays on sheet 101.
		assertEquals(1, game.playerData.size());
		assertTrue(game.playerData.get(0).scores.isEmpty());
		assertEquals(101, game.getGame().id);
	}

	@Test
	public void zoomTogglesTheDoubleViewAroundTheCrosshair() {
		GameActivity game = play(1, 0);
		ok(game);
		game.zoomButton.performClick();
		AppRunner.idle(1000);
		assertTrue(game.mapView.isZoomed());
		assertEquals(2f, game.mapView.getCrosshair().zoom, 0.001f);
		// Zoom 2 halves the viewport width, within a 1-pixel tolerance.
		assertEquals(game.mapView.mapBitmap.getWidth() / 2, game.mapView.viewport.width(), 1);
		game.zoomButton.performClick();
		AppRunner.idle(1000);
		assertFalse(game.mapView.isZoomed());
		assertEquals(game.mapView.mapBitmap.getWidth(), game.mapView.viewport.width());
	}

	@Test
	public void backInAGameAsksWhenTheSettingSaysSoAndTheRatingPromptComesOnce() {
		GameActivity game = play(0, 0);
		// With the default setting Back asks first; the negative button keeps the game open.
		game.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRunner.idle(100);
		assertFalse(game.isFinishing());

		AppPreferences.getInstance(game).putBool(game.getString(R.string.confirmFinishGameKey), false);
		game.onBackPressed();
		assertTrue(game.isFinishing());

		// After 19 games the back key on the results asks once for a rating.
		GameActivity second = play(0, 0);
		// Sets the stored game count to 18 before this game is played.
		AppPreferences.getInstance(second).putInt("numberOfGames", 18);
		playAllRight(second);
		second.onBackPressed();
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(100);
		assertEquals("market://details?id=privotro.gui.android", shadowOf(second).getNextStartedActivity().getData().toString());
		assertTrue(second.isFinishing());
		// Reset, so a third game's dialog would be the only one seen. A null here shows the prompt
		// came once.
		ShadowAlertDialog.reset();
		GameActivity third = play(0, 0);
		playAllRight(third);
		third.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(third.isFinishing());
	}

	@Test
	public void aRecreatedGameComesBackInTheSameStateCrosshairZoomAndScores() {
		ActivityController<GameActivity> controller = launch(workbooks(), 1, 0);
		GameActivity game = controller.get();
		ok(game);
		answerRight(game);
		ok(game);
		// Moves the crosshair away from where the answer left it, so the position checked after
		// recreate is not a default.
		tap(game, 300, 200);
		game.zoomButton.performClick();
		AppRunner.idle(1000);
		float lon = game.mapView.getCrosshair().getLongitude(), lat = game.mapView.getCrosshair().getLatitude();
		controller.recreate();
		GameActivity again = controller.get();
		// A non-null scoreBoard marks the recreated game as rebuilt.
		AppRunner.waitFor(() -> again.scoreBoard != null);
		AppRunner.idle(1000);
		assertEquals(GameState.CHALLENGE, again.gameState);
		// One question answered gives index 1 and one stored score.
		assertEquals(1, again.challengeIndex);
		assertEquals(1, again.playerData.get(0).scores.size());
		assertTrue(again.mapView.isZoomed());
		assertEquals(lon, again.mapView.getCrosshair().getLongitude(), 0.01f);
		assertEquals(lat, again.mapView.getCrosshair().getLatitude(), 0.01f);
	}

	@Test
	public void aGoodAnswerVibratesShortABadOneLongAndNoneWhenOff() {
		GameActivity game = play(0, 0);
		ShadowVibrator vibrator = shadowOf((Vibrator) game.getSystemService(android.content.Context.VIBRATOR_SERVICE));
		ok(game);
		answerRight(game);
		// The shadow keeps the last duration: 100 ms for a right answer and 350 ms for a wrong
		// one. It stays at 350 once vibration is off.
		assertEquals(100, vibrator.getMilliseconds());
		ok(game);
		tapWrongOption(game);
		ok(game);
		assertEquals(350, vibrator.getMilliseconds());
		// Moves to the third question, answered with vibration off.
		ok(game);
		AppPreferences.getInstance(game).putBool(game.getString(R.string.vibrationKey), false);
		answerRight(game);
		assertEquals(game.getString(R.string.correct_answer), game.distanceTextView.getText().toString());
		assertEquals(350, vibrator.getMilliseconds());
	}

	@Test
	public void keysMoveTheLabelPointsOfTheHighlightedOption() {
		GameActivity game = play(2, 0);
		ok(game);
		River river = (River) game.solutionCandidates.get(0);
		float[] p = pointOn(game, game.solutionCandidates, river);
		tap(game, p[0], p[1]);
		float lat = river.getPoints().get(0).lat;
		// These three key presses, in this order, raise the first point of the selected river by
		// 0.01 degrees of latitude.
		for (int key : new int[] { KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_DPAD_UP }) {
			game.mapView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
		assertEquals(lat + 0.01f, river.getPoints().get(0).lat, 0.0001f);
		boolean logged = false;
		// The move is logged under the tag "NEW POS", with a message that begins with the new
		// latitude.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NEW POS")) logged |= item.msg.startsWith(String.valueOf(river.getPoints().get(0).lat));
		assertTrue(logged);
		// Keys that the map does not use pass on, so Back still leaves.
		assertFalse(game.mapView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}
}

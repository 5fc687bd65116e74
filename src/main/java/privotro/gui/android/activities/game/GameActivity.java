/*
 * Runs one game of a map quiz. It renders the map on a background thread, then takes each player
 * through every challenge, scores each answer and shows the results. Control is a state machine
 * held in gameState (LOADING, TITLE, CHALLENGE, SOLUTION, RESULT_DIALOG, BROWSE_RESULTS). The OK
 * button, the back key and map loading each branch on that state, and the show methods set it.
 * Answers collect in playerData as one Round per player in turn order, and each Round's score list
 * runs parallel to the challenges list. The score board only exists after onMapLoaded, which is
 * also where a recreated activity replays its saved state.
 */
package privotro.gui.android.activities.game;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import geo.Viewport;
import geo.atlas.Located;
import geo.atlas.Place;
import geo.atlas.PlaceLink;
import app.selection.PlaceSummary;
import app.selection.SelectionState;
import common.activity.BaseActivity;
import common.ads.SoundManager;
import common.util.ActivityUtils;
import common.util.MarketUtils;
import privotro.gui.android.QuizSession;
import privotro.gui.android.R;
import privotro.gui.android.activities.practice.GameLauncher;
import privotro.gui.android.draw.label.LabelArranger;
import privotro.gui.android.utils.AppPreferences;
import privotro.gui.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The base data is an Attempt, and its runtime type selects the mode: PlacementAttempt means
 * practice, and otherwise it is cast to IndexedItem for workbook play.
 */
public class GameActivity extends BaseActivity<Attempt>
{
	/**
	 * Kept so a back press during loading can cancel it; once cancelled, onMapLoaded returns
	 * without touching the UI.
	 */
	private MapRenderThread renderThread;
	/**
	 * Built in onMapLoaded, so it is null until the map has loaded; every per-player score label
	 * goes through it.
	 */
	protected LayoutHelper scoreBoard;
	protected MapView mapView;
	protected View resultDialogBackground;
    protected SoundManager adManager;
    protected TextView hugeCenterTextView, progressTextView;
    protected ProgressBar progressBar;
    protected ChallengeNumberIndicatorView challengeNumberIndicator;
    protected TextView questionTextView, challengeNameTextView, distanceTextView, scoreTextView;
    protected CompassRoseButton okButton;
    protected ImageButton nextButton, replayButton, backButton, zoomButton;
    protected TextView solutionTextView, newRecordTextView;
	protected LinearLayout highestScoreContainer;
	protected TextView highestScoreTextView;
	protected RelativeLayout player1ScoreContainer;
	protected ImageView player1scoreImageView;
	protected TextView player1scoreTextView;
	protected RelativeLayout player2ScoreContainer;
	protected ImageView player2scoreImageView;
	protected TextView player2scoreTextView;
	protected RelativeLayout player3ScoreContainer;
	protected ImageView player3ScoreImageView;
	protected TextView player3ScoreTextView;
	protected RelativeLayout player4ScoreContainer;
	protected ImageView player4ScoreImageView;
	protected TextView player4ScoreTextView, player1DistanceTextView, player2DistanceTextView, player3DistanceTextView, player4DistanceTextView;
	protected TextView player1MedalTextView, player2MedalTextView, player3MedalTextView, player4MedalTextView;
	/**
	 * distanceAnimation and scoreAnimation replay on each solution, questionAnimation at each turn
	 * start, and challengeNameAnimation at each challenge start.
	 */
	protected Animation distanceAnimation, scoreAnimation, questionAnimation; 
	protected Animation challengeNameAnimation;
	protected AnimatorSet newRecordAnimator;
	protected ResultDialog resultDialog;
	protected View.OnClickListener resultsCloseListener;
	/**
	 * Filled by onRestoreInstanceState and applied at the end of onMapLoaded, after the restored
	 * state has been rebuilt.
	 */
	protected float savedLon = 0, savedLat = 0;
	protected boolean zoomRestored = false;
	
	protected GameState gameState;
	private AlertDialog currentDialog;
	
	/**
	 * Entry that Next opens, set by prepareChallengeChoice; null in practice mode, after the last
	 * entry, or before it first runs.
	 */
	protected SelectionState nextWorksheet;
	/**
	 * Holds one Round per player who has started a turn, in turn order, so index i is player i.
	 * Each Round gains one score per answered challenge, so score j belongs to challenges.get(j).
	 */
	protected ArrayList<Round> playerData;

	/**
	 * Resolved from the game's candidates in play order; challengeIndex points into this list.
	 */
	protected List<Place> challenges;
	/**
	 * Resolved from the game's selected links; these are the places a player can pick in a choice
	 * challenge.
	 */
	protected List<Place> solutionCandidates;
	protected Place currentChallenge;
	protected int challengeIndex;
	/**
	 * Code of the place picked while browsing results, used by OK to open its article; null when
	 * nothing is picked.
	 */
	protected String wikiTitle;
	
	/**
	 * A game with a selection is answered by picking one of solutionCandidates instead of placing
	 * the crosshair at a position.
	 */
	protected boolean isChoiceChallenge()
	{
		return getGame().hasSelection();
	}

	protected int getChallengeCount()
	{
		return getGame().candidates.size();
	}

	protected int getPlayerCount()
	{
		return getBase().playerCount;
	}

	protected SelectionState getGame()
	{
		return getBase().question;
	}

	/**
	 * Possibility-selection listener: OK shows SELECT only while a candidate is highlighted, and
	 * NONE when the highlight is gone.
	 */
	protected void updateOkFunction(Integer selectedIndex)
	{
		okButton.setFunction(selectedIndex == null ? ButtonIcon.NONE : ButtonIcon.SELECT);
	}

	protected void initAnimations()
	{
		distanceAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		scoreAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		// The score fades in 250 ms after the distance. The question and challenge name keep their
		// faded-in state because fillAfter is set.
		scoreAnimation.setStartOffset(250);

		questionAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		questionAnimation.setFillAfter(true);
		
		challengeNameAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		challengeNameAnimation.setDuration(200);
		challengeNameAnimation.setFillAfter(true);

		newRecordAnimator = new AnimatorSet();
		
		// Each looping animator runs one 500 ms pass plus four repeats, five passes in all. With
		// reverse mode the passes go forward, back, forward, back, forward, so they end on full
		// alpha, bright yellow and full scale.
		int repeatCount = 4;

		ObjectAnimator anim0 = ObjectAnimator.ofFloat(newRecordTextView, "alpha", 0.3f, 1f);
		anim0.setDuration(500);
		anim0.setRepeatMode(Animation.REVERSE);
		anim0.setRepeatCount(repeatCount);

		ObjectAnimator anim1 = ObjectAnimator.ofInt(newRecordTextView, "textColor", 0xFF606000, 0xFFFFFF00);
		anim1.setEvaluator(new ArgbEvaluator());
		anim1.setDuration(500);
		anim1.setRepeatMode(Animation.REVERSE);
		anim1.setRepeatCount(repeatCount);
		
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(newRecordTextView, "scaleX", 0.5f, 1f);
		anim2.setDuration(500);
		anim2.setRepeatMode(Animation.REVERSE);
		anim2.setRepeatCount(repeatCount);

		ObjectAnimator anim3 = ObjectAnimator.ofFloat(newRecordTextView, "scaleY", 0.5f, 1f);
		anim3.setDuration(500);
		anim3.setRepeatMode(Animation.REVERSE);
		anim3.setRepeatCount(repeatCount);
		
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(newRecordTextView, "alpha", 1.0f, 0f);
		anim4.setDuration(500);
		
		// anim0 to anim3 run together for about 2.5 s, then anim4 fades the label out over 500 ms.
		newRecordAnimator.play(anim0).with(anim1).with(anim2).with(anim3).before(anim4);
	}

	@Override
	public void onBackPressed()
	{
		// The default branch covers RESULT_DIALOG and BROWSE_RESULTS, where the game is already
		// over, so no confirmation is asked.
		switch (gameState)
		{
		case LOADING:
			// The thread is null only if startDataLoading threw while building it.
			if (renderThread != null)
			{
				renderThread.cancel();
			}
			finish();
			break;

		case TITLE:
		case CHALLENGE:
		case SOLUTION:
			// The preference defaults to true when unset. The message switches between singular
			// and plural wording by player count. The dialog is kept in currentDialog so onPause
			// can dismiss it.
			if (AppPreferences.getInstance(this).getBoolByRes(R.string.confirmFinishGameKey, true))
			{
				currentDialog = new AlertDialog.Builder(this).setTitle("Befejezés")
						.setMessage(getPlayerCount() == 1 ? "Biztosan befejezed a játékot?" : "Biztosan befejezitek a játékot?").setIcon(android.R.drawable.ic_dialog_alert)
						.setCancelable(true).setNegativeButton("Nem", GameActivity::onQuitCancelled).setPositiveButton("Igen", this::onQuitConfirmed).show();
			}
			else
			{
				finish();
			}
			break;

		default:
			showFeedbackOrFinish();
		}
	}

	private static void onQuitCancelled(DialogInterface dialogInterface, int i)
	{
	}

	private void onQuitConfirmed(DialogInterface dialogInterface, int i)
	{
		finish();
	}

	public void showFeedbackOrFinish()
	{
		// The rating prompt appears once the game counter, raised in advanceAfterSolution when
		// every player has finished, reaches 19, and shouldShowRateDialog returns false. It cannot
		// be cancelled, so one of the two buttons must be pressed, and each of them ends the
		// activity.
		if (AppPreferences.getInstance(this).getGameCount() >= 19 && !AppPreferences.getInstance(this).shouldShowRateDialog())
		{
			currentDialog = new AlertDialog.Builder(this).setTitle("Visszajelzés").setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("Ha tetszik a játék és van egy perced, kérünk, értékeld az alkalmazást a Google Play-en!").setCancelable(false).setPositiveButton("Rendben", this::onRatingAccepted)
					.setNegativeButton("Most nem", this::onRatingDeclined).show();
		}
		else
		{
			finish();
		}
	}

	private void onRatingAccepted(DialogInterface dialogInterface, int i)
	{
		// The app is marked as rated before the store page opens, whether or not the browser is
		// found.
		AppPreferences.getInstance(this).markAppRated();
		MarketUtils.openMarketPage(this, R.string.browserNotFound);
		finish();
	}

	private void onRatingDeclined(DialogInterface dialogInterface, int i)
	{
		finish();
	}
	
	public void openWikipedia(String term)
	{
		// The term is appended as-is to the Hungarian Wikipedia article path; here it is always a
		// place code taken from wikiTitle.
		ActivityUtils.openUri(this, Uri.parse("http://hu.wikipedia.org/wiki/" + term), R.string.browserNotFound);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
        ActivityUtils.setupWindow(this);
        ActivityUtils.hideSystemUi(this);
		setContentView(R.layout.activity_game);

        // Owns the results banner and follows the activity lifecycle through pause, resume and
        // destroy.
        adManager = new SoundManager(this, AppPreferences.getInstance(this).arePersonalizedAdsEnabled());
        
		mapView = findViewById(R.id.mapView);
		
		resultDialog = findViewById(R.id.resultDialog);
		resultDialogBackground = findViewById(R.id.resultDialogBackground);
		
		hugeCenterTextView = findViewById(R.id.hugeCenterTextView);
		progressTextView = findViewById(R.id.progressTextView);
		progressBar = findViewById(R.id.progressBar);

		challengeNumberIndicator = findViewById(R.id.challengeNumberIndicatorView);

		questionTextView = findViewById(R.id.questionTextView);
		challengeNameTextView = findViewById(R.id.challengeNameTextView);
		distanceTextView = findViewById(R.id.distanceTextView);
		scoreTextView = findViewById(R.id.scoreTextView);
		
		okButton = findViewById(R.id.okButton);
		nextButton = findViewById(R.id.nextButton);
		replayButton = findViewById(R.id.replayButton);
		backButton = findViewById(R.id.backButton);
		zoomButton = findViewById(R.id.zoomButton);

		solutionTextView = findViewById(R.id.solutionTextView);

		highestScoreContainer = findViewById(R.id.highestScoreContainer);
		highestScoreTextView = findViewById(R.id.highestScoreTextView);
		newRecordTextView = findViewById(R.id.newRecordTextView);

		player1ScoreContainer = findViewById(R.id.player1ScoreContainer);
		player1scoreImageView = findViewById(R.id.player1scoreImageView);
		player1scoreTextView = findViewById(R.id.player1scoreTextView);

		player2ScoreContainer = findViewById(R.id.player2ScoreContainer);
		player2scoreImageView = findViewById(R.id.player2scoreImageView);
		player2scoreTextView = findViewById(R.id.player2scoreTextView);

		player3ScoreContainer = findViewById(R.id.player3ScoreContainer);
		player3ScoreImageView = findViewById(R.id.player3scoreImageView);
		player3ScoreTextView = findViewById(R.id.player3scoreTextView);

		player4ScoreContainer = findViewById(R.id.player4ScoreContainer);
		player4ScoreImageView = findViewById(R.id.player4scoreImageView);
		player4ScoreTextView = findViewById(R.id.player4scoreTextView);

		player1DistanceTextView = findViewById(R.id.player1distanceTextView);
		player2DistanceTextView = findViewById(R.id.player2distanceTextView);
		player3DistanceTextView = findViewById(R.id.player3distanceTextView);
		player4DistanceTextView = findViewById(R.id.player4distanceTextView);
		
		player1MedalTextView = findViewById(R.id.player1medalTextView);
		player2MedalTextView = findViewById(R.id.player2medalTextView);
		player3MedalTextView = findViewById(R.id.player3medalTextView);
		player4MedalTextView = findViewById(R.id.player4medalTextView);
		
		// Stays LOADING until the map arrives. onRestoreInstanceState may overwrite it first, and
		// onMapLoaded then replays whichever state it finds.
		setGameState(GameState.LOADING);
		playerData = new ArrayList<>();
		solutionCandidates = PlaceLink.resolveAll(QuizSession.getSession(this).getModel(), getGame().selected);

		challenges = PlaceLink.resolveAll(QuizSession.getSession(this).getModel(), getGame().candidates);
		challengeNumberIndicator.setNumberOfChallenges(getChallengeCount());

		// The cases fall through. One player hides the rows of players 2 to 4, two players hide 3
		// and 4, and three players hide only 4. Four players match no case and hide nothing.
		switch (getPlayerCount())
		{
		case 1:
			player2ScoreContainer.setVisibility(View.GONE);
			player2DistanceTextView.setVisibility(View.GONE);
		case 2:
			player3ScoreContainer.setVisibility(View.GONE);
			player3DistanceTextView.setVisibility(View.GONE);
		case 3:
			player4ScoreContainer.setVisibility(View.GONE);
			player4DistanceTextView.setVisibility(View.GONE);
		}

		mapView.setSolutionSelectionListener(this::onSolutionSelected);
		mapView.setPossibilitySelectionListener(this::updateOkFunction);

		okButton.setOnClickListener(this::onOkClick);
		View.OnClickListener replayButtonListener = this::onReplayClick;
		View.OnClickListener backButtonListener = this::onBackButtonClick;
		View.OnClickListener nextButtonListener = this::onNextClick;
		// Kept in a field so handleOkAction can run the same close action when OK is pressed in
		// RESULT_DIALOG.
		resultsCloseListener = this::onResultsClick;
		replayButton.setOnClickListener(replayButtonListener);
		backButton.setOnClickListener(backButtonListener);
		nextButton.setOnClickListener(nextButtonListener);
		// The result dialog reuses the replay, back and next handlers of the on-screen buttons,
		// plus its own close handler.
		resultDialog.setButtonListeners(resultsCloseListener, backButtonListener, replayButtonListener, nextButtonListener, resultDialogBackground);

		zoomButton.setOnClickListener(this::onZoomClick);
		
		initAnimations();
		// Started only after every view and animation is bound, because onMapLoaded uses them.
		startDataLoading();

		// super.onCreate runs after the views, listeners and render thread are set up.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
        adManager.destroy();
        super.onDestroy();
	}

    @Override
	protected void onPause()
	{
		// Any open confirmation or rating dialog is dismissed when the activity pauses.
		if (currentDialog != null)
		{
			currentDialog.dismiss();
		}
		adManager.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
        adManager.resume();
        super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The keys written here must match those read in onRestoreInstanceState. Crosshair
		// coordinates are saved only when a crosshair exists.
		if (mapView.getCrosshair() != null)
		{
			outState.putFloat("crosshairLon", mapView.getCrosshair().getLongitude());
			outState.putFloat("crosshairLat", mapView.getCrosshair().getLatitude());
		}
		outState.putInt("currentChallengeIndex", challengeIndex);
		outState.putSerializable("playerData", playerData);
		outState.putSerializable("gameState", gameState);
		outState.putBoolean("isZoomed", mapView.isZoomed());

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState)
	{
		// These keys hold the crosshair's longitude and latitude. They are absent when there was no
		// crosshair at save time and then read as 0.
		savedLon = inState.getFloat("crosshairLon");
		savedLat = inState.getFloat("crosshairLat");
		zoomRestored = inState.getBoolean("isZoomed");
		gameState = (GameState)inState.getSerializable("gameState");
		// Defaults to -1 when the key is missing, which leaves currentChallenge null. challenges
		// is already filled because the framework calls onCreate before this method.
		challengeIndex = inState.getInt("currentChallengeIndex", -1);
		currentChallenge = challengeIndex >= 0 ? challenges.get(challengeIndex) : null;
		playerData = (ArrayList<Round>)inState.getSerializable("playerData");

		super.onRestoreInstanceState(inState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
            ActivityUtils.hideSystemUi(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The map sees every touch first, including touches on the buttons above it; the event
		// then still goes through normal dispatch.
		mapView.handleTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void onNextClick(View view)
	{
		startNextLevel();
	}

	private void onOkClick(View view)
	{
		handleOkAction();
	}

	private void onReplayClick(View view)
	{
		resetGame();
	}

	private void onBackButtonClick(View view)
	{
		handleBackPress();
	}

	private void onZoomClick(View view)
	{
		toggleZoom();
	}

	private void handleOkAction()
	{
		switch (gameState)
		{
		case TITLE:
			// From the title screen, OK fades the large title text and starts the next player's
			// turn at challenge 0.
			beginPlayerTurn(true);
			break;

		case CHALLENGE:
			// submitGuess returns false when a choice tap is not near any candidate; no score is
			// added and the state stays CHALLENGE.
			if (submitGuess())
			{
				showSolution();				
			}
			break;

		case SOLUTION:
			// Moves to the next challenge, the next player's title, or the end of the game.
			advanceAfterSolution();
			break;

		case RESULT_DIALOG:
			// resultsCloseListener is onResultsClick, so OK closes the dialog and switches to browsing.
			resultsCloseListener.onClick(okButton);
			break;

		case BROWSE_RESULTS:
			// Without a picked place, OK does nothing while browsing.
			if (wikiTitle != null)
			{
				openWikipedia(wikiTitle);
			}
		}
	}

	private void resetGame()
	{
		// Resets the game, with all answers and the solution overlay cleared. A single player goes
		// straight back into play; with several players the title for player 1 comes first.
		dismissResults();
		playerData.clear();
		mapView.setSolutions((List<Place>)null, null);
		if (getBase().isSinglePlayer())
		{
			beginPlayerTurn(false);
		}
		else
		{
			showTitle();
		}
		solutionTextView.setText("");
		setMedalLabelsVisible(false);
		setDistanceLabelsVisible(false);
		replayButton.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
		zoomButton.setVisibility(View.VISIBLE);
		// Puts back the two obstacles set in onMapLoaded, replacing the four that
		// showBrowseResults set.
		mapView.getCrosshair().setObstacles(okButton, zoomButton);
		mapView.releaseOverlay();
	}

	private void handleBackPress()
	{
		showFeedbackOrFinish();
	}

	private void toggleZoom()
	{
		mapView.toggleZoom();
	}
	
	private boolean isPracticeMode()
	{
		return getBase() instanceof PlacementAttempt;
	}

	private void startNextLevel()
	{
		if (isPracticeMode())
		{
			PlacementAttempt practice = (PlacementAttempt)getBase();
			// The regenerated level keeps this one's category, player count, challenge count,
			// difficulty and layers.
			GameLauncher.generateLevel(this, practice.category, practice.playerCount, practice.question.candidates.size(), practice.difficulty, practice.question.layers); 
		}
		else
		{
			// Reached only when Next was enabled. Outside practice mode that requires
			// prepareChallengeChoice to have set nextWorksheet. getBase() is taken to be either
			// PlacementAttempt or IndexedItem.
			int workbookId = ((IndexedItem)getBase()).workbookId;
			IndexedItem args = new IndexedItem(nextWorksheet, workbookId);
			LabelArranger.arrange(this, QuizSession.getSession(this).getModel(), args);
			startActivity(GameActivity.class, args);
		}
		// Both branches end this activity, so backing out of the new level does not return here.
		finish();
	}

	/**
	 * Returns whether a next level can be offered, and sets nextWorksheet to the workbook entry
	 * to play next. Practice mode always allows it, with no source. Otherwise ordinal is the index
	 * of the next entry, and equality with the entry count means the workbook is finished. If no
	 * workbook has a matching id, this returns false and leaves nextWorksheet unchanged.
	 */
	private boolean prepareChallengeChoice()
	{
		if (isPracticeMode())
		{
			nextWorksheet = null;
			return true;
		}
		else
		{
			int targetWorkbookId = ((IndexedItem)getBase()).workbookId;
			for (PlaceSummary workbook : QuizSession.getSession(this).getWorkbooks())
			{
				if (workbook.id == targetWorkbookId)
				{
					if (workbook.entries.size() == getGame().ordinal)
					{
						nextWorksheet = null;
						return false;
					}
					else
					{
						// ordinal must not exceed the entry count, or get throws.
						nextWorksheet = workbook.entries.get(getGame().ordinal);
						// nextWorksheet is set even when the game was not passed, so the result
						// dialog learns that a next entry exists while Next stays disabled.
						return getGame().isPassed(); 
					}
				}
			}
			return false;
		}
	}

	protected void onSolutionSelected(Integer selectedIndex)
	{
		// A null index means the map selection was cleared: the board goes back to totals and
		// medals, and OK has no function.
		if (selectedIndex == null)
		{
			solutionTextView.setText("");
			setDistanceLabelsVisible(false);
			setMedalLabelsVisible(true);
			updateScoreBoard();
			sortPlayersByScore();
			wikiTitle = null;
			okButton.setFunction(ButtonIcon.NONE);
		}
		else
		{
			// The index selects the challenge and also each player's score for it, because every
			// player answered the challenges in the same order.
			Place place = challenges.get(selectedIndex);
			solutionTextView.setText(place.getDisplayName());
			wikiTitle = place.getCode();
			setMedalLabelsVisible(false);
			if (isChoiceChallenge())
			{
				setDistanceLabelsVisible(false);
				for (int i = 0; i < getPlayerCount(); i++)
				{
					ScoredItem answer = (ScoredItem)playerData.get(i).scores.get(selectedIndex);
					// In a choice game a score of 0 shows a cross on the board; any other value
					// shows a dot.
					scoreBoard.setLabel(i, answer.getValue() == 0 ? "×" : "●", true);
				}
			}
			else
			{
				for (int i = 0; i < getPlayerCount(); i++)
				{
					ScoredPoint answer = (ScoredPoint)playerData.get(i).scores.get(selectedIndex);
					scoreBoard.setLabel(i, String.valueOf(answer.getValue()), true);
					setDistanceLabel(i, answer.distance);
				}
				setDistanceLabelsVisible(true);
			}
			okButton.setFunction(ButtonIcon.LOOKUP);
		}
	}

	private boolean submitGuess()
	{
		if (isChoiceChallenge())
		{
			// The closest candidate is looked up from the crosshair position; -1 means no
			// candidate was close enough.
			int selectedSolutionIndex = mapView.findClosestItem(solutionCandidates);
			if (selectedSolutionIndex == -1)
			{
				// Not close enough to any candidate.
				return false;
			}
			else
			{
				Place selectedSolution = solutionCandidates.get(selectedSolutionIndex);
				// The answer is correct when the picked place has the same id as the current
				// challenge.
				ScoredItem answer = new ScoredItem(selectedSolution.getId(), currentChallenge.getId() == selectedSolution.getId());
				currentPlayerData().scores.add(answer);				
			}
		}
		else
		{
			float selectedLon = mapView.getCrosshair().getLongitude();
			float selectedLat = mapView.getCrosshair().getLatitude();
			// Position challenges must be Located places. The distance is measured from the
			// crosshair to the challenge.
			float distance = mapView.getCrosshair().distanceTo(((Located)currentChallenge).getLatitude(), ((Located)currentChallenge).getLongitude());
			
			ScoredPoint answer = new ScoredPoint(selectedLat, selectedLon, distance);
			currentPlayerData().scores.add(answer);
		}
		return true;
	}

	protected void setGameState(GameState state)
	{
		gameState = state;
	}

	private void showSolution()
	{
		// The state is set before updateChallengeDisplay because it passes gameState to the
		// challenge indicator.
		setGameState(GameState.SOLUTION);
		updateChallengeDisplay();
		showSolutionCandidates();
		zoomButton.setEnabled(false);
		mapView.resetZoom();
		mapView.setCrosshairMode(MapCursor.CursorMode.NONE);
		mapView.setSelectedItem(currentChallenge, currentPlayerData());
		scoreTextView.setTextColor(0xFFFFFFFF);

		Scorable result = currentPlayerData().getLastScore();
		distanceTextView.startAnimation(distanceAnimation);
		scoreTextView.startAnimation(scoreAnimation);

		if (result instanceof ScoredPoint)
		{
			ScoredPoint point = (ScoredPoint)result;
			int rawDistance = point.distance;
			int color = AppUtils.colorForLevel(point.score);
			distanceTextView.setTextColor(color);
			distanceTextView.setText(getString(R.string.distance_km, rawDistance));
			// Vibration feedback is positive when the guess is at most 100 from the target, in the
			// km units shown on screen.
			AppUtils.vibrateFeedback(rawDistance <= 100);
		}
		else if (result instanceof ScoredItem)
		{
			boolean correct = ((ScoredItem)result).correct;
			distanceTextView.setTextColor(correct ? 0xFF60FF60 : 0xFFFF6060);
			distanceTextView.setText(correct ? R.string.correct_answer : R.string.wrong_answer);
			AppUtils.vibrateFeedback(correct);
		}

		scoreTextView.setText(getString(R.string.score_score, (result.getValue())));
		okButton.setFunction(ButtonIcon.PROCEED);
		// Only the current player's column shows a total; the others are blanked.
		updateScoreColumn(lastPlayerIndex());
		setScoreLabelsVisible(true);
		challengeNumberIndicator.setVisibility(View.VISIBLE);
	}
	
	private Round currentPlayerData()
	{
		// The player taking a turn is always the last Round added. With playerData empty the index
		// is -1 and get throws, so this only works after beginPlayerTurn.
		return playerData.get(lastPlayerIndex());
	}
	
	private int lastPlayerIndex()
	{
		return getRecordedPlayerCount() - 1;
	}
	
	private int getRecordedPlayerCount()
	{
		return playerData.size();
	}

	private void showSolutionCandidates()
	{
		if (isChoiceChallenge())
		{
			mapView.setPossibilities(solutionCandidates, getGame().visible);
		}
	}

	private void advanceAfterSolution()
	{
		// Example: with 10 challenges, challengeIndex 9 is the last one. With 2 players and 1
		// Round recorded, the title for player 2 follows. Once both are recorded the game counter
		// rises; a single player then sees the result dialog, and several players go straight to
		// browsing.
		if (getChallengeCount() == challengeIndex + 1)
		{
			if (getPlayerCount() == getRecordedPlayerCount())
			{
				AppPreferences.getInstance(this).incrementGameCount();
				if (getPlayerCount() == 1)
				{
					showResultDialog();
				}
				else
				{
					showBrowseResults();
				}
			}
			else
			{
				showTitle();
			}
		}
		else
		{
			challengeIndex += 1;
			startChallenge();
		}
	}
	
	private void showTitle()
	{
		setGameState(GameState.TITLE);
		newRecordTextView.setVisibility(View.INVISIBLE);
		highestScoreContainer.setVisibility(View.INVISIBLE);
		// This column belongs to the next player, who has no Round yet, so it shows "0". For
		// example, after player 1 finishes, column 1 shows 0.
		updateScoreColumn(getRecordedPlayerCount());
		zoomButton.setEnabled(false);
		questionTextView.setText("");
		challengeNameTextView.setText("");
		distanceTextView.setText("");
		scoreTextView.setText("");
		challengeNumberIndicator.setVisibility(View.INVISIBLE);
		if (!getBase().isSinglePlayer())
		{
			setScoreLabelsVisible(true);
			// player_no gets the 1-based number of the next player, while the colour is chosen by
			// the 0-based index.
			hugeCenterTextView.setText(getString(R.string.player_no, (getRecordedPlayerCount() + 1)));
			hugeCenterTextView.setTextColor(AppUtils.brightColorForPlayer(getRecordedPlayerCount()));
		}
		else
		{
			setScoreLabelsVisible(false);
			hugeCenterTextView.setText(getGame().name);
			hugeCenterTextView.setTextColor(0xFFFFFFFF);
		}
		hugeCenterTextView.setVisibility(View.VISIBLE);
		hugeCenterTextView.animate().alpha(1);
		mapView.setPossibilities(null, false);
		mapView.clearSelection();
		okButton.setFunction(ButtonIcon.PROCEED);
	}

	private void updateScoreColumn(int currentColumn)
	{
		for (int i = 0; i < getPlayerCount(); i++)
		{
			// The condition holds for every column except currentColumn, so at most one column
			// gets a visible label. An index of -1, or one at or past the player count, blanks
			// them all.
			if (i < currentColumn || i != currentColumn)
			{
				scoreBoard.setLabel(i, "", false);
			}
			else
			{
				Round data = i < playerData.size() ? playerData.get(i) : null;
				// A column with no Round yet shows "0".
				String text = data == null ? "0" : String.valueOf(data.getTotalScore());
				scoreBoard.setLabel(i, text, true);
			}
		}
	}

	private void setScoreLabelsVisible(boolean visible)
	{
		int players = getPlayerCount();
		player1ScoreContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		player2ScoreContainer.setVisibility(visible && players >= 2 ? View.VISIBLE : View.INVISIBLE);
		player3ScoreContainer.setVisibility(visible && players >= 3 ? View.VISIBLE : View.INVISIBLE);
		player4ScoreContainer.setVisibility(visible && players >= 4 ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void setDistanceLabelsVisible(boolean visible)
	{
		int players = getPlayerCount();
		player1DistanceTextView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		player2DistanceTextView.setVisibility(visible && players >= 2 ? View.VISIBLE : View.INVISIBLE);
		player3DistanceTextView.setVisibility(visible && players >= 3 ? View.VISIBLE : View.INVISIBLE);
		player4DistanceTextView.setVisibility(visible && players >= 4 ? View.VISIBLE : View.INVISIBLE);
	}

	private void setMedalLabelsVisible(boolean visible)
	{
		int players = getPlayerCount();
		// Player 1's medal also needs at least two players, so a single player never sees medals.
		player1MedalTextView.setVisibility(visible && players >= 2 ? View.VISIBLE : View.INVISIBLE);
		player2MedalTextView.setVisibility(visible && players >= 2 ? View.VISIBLE : View.INVISIBLE);
		player3MedalTextView.setVisibility(visible && players >= 3 ? View.VISIBLE : View.INVISIBLE);
		player4MedalTextView.setVisibility(visible && players >= 4 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Medals 0, 1 and 2 give gold, silver and bronze with rank text "1" to "3". Any other rank
	 * gives empty text and background resource 0. Players outside 0 to 3 are ignored.
	 */
	private void setMedalLabel(int player, int medal)
	{
		String text = "";
		int resource = 0;
		switch (medal)
		{
		case 0:
			text = "1";
			resource = R.drawable.medal_gold;
			break;
		case 1:
			text = "2";
			resource = R.drawable.medal_silver;
			break;
		case 2:
			text = "3";
			resource = R.drawable.medal_bronze;
			break;
		}
		TextView target;
		switch (player)
		{
		case 0:
			target = player1MedalTextView;
			break;
		case 1:
			target = player2MedalTextView;
			break;
		case 2:
			target = player3MedalTextView;
			break;
		case 3:
			target = player4MedalTextView;
			break;
		default:
			return;
		}
		target.setBackgroundResource(resource);
		target.setText(text);
	}

	private void setDistanceLabel(int player, int distance)
	{
		TextView target;
		switch (player)
		{
		case 0:
			target = player1DistanceTextView;
			break;
		case 1:
			target = player2DistanceTextView;
			break;
		case 2:
			target = player3DistanceTextView;
			break;
		case 3:
			target = player4DistanceTextView;
			break;
		default:
			return;
		}
		target.setText(getString(R.string.distance_km, distance));
	}

	private void updateChallengeDisplay()
	{
		questionTextView.setText(QuestionTexts.getQuestionText(this, getGame().mode));
		challengeNameTextView.setText(currentChallenge.getDisplayName());
		// The indicator gets the current player's answers along with the current state.
		challengeNumberIndicator.setState(currentPlayerData(),  gameState);
	}

	private void startChallenge()
	{
		setGameState(GameState.CHALLENGE);
		showSolutionCandidates();
		currentChallenge = challenges.get(challengeIndex);
		updateChallengeDisplay();
		zoomButton.setEnabled(true);
		challengeNameTextView.startAnimation(challengeNameAnimation);
		distanceTextView.setText("");
		scoreTextView.setText("");
		// Choice games pick candidates with a selection cursor; all other games place a position
		// cursor.
		mapView.setCrosshairMode(isChoiceChallenge() ? MapCursor.CursorMode.SELECTION : MapCursor.CursorMode.POSITION);
		mapView.clearSelection();
		setScoreLabelsVisible(true);
		challengeNumberIndicator.setVisibility(View.VISIBLE);
		if (!isChoiceChallenge())
		{
			okButton.setFunction(ButtonIcon.POSITION);
		}
		else
		{
			// Re-reports the current highlight so the OK icon matches it, through
			// updateOkFunction.
			mapView.refreshPossibilitySelection();
		}
	}

	void beginPlayerTurn(boolean fade)
	{
		// Each turn starts with the crosshair centered, so one player's last guess does not carry
		// over to the next player.
		mapView.getCrosshair().centerCursor();
		showHighScore(false);
		if (fade)
		{
			hugeCenterTextView.animate().alpha(0);
		}
		questionTextView.startAnimation(questionAnimation);
		// Each Round is numbered by its position in playerData, so Round.number equals its index;
		// sortPlayersByScore relies on this to place medals.
		Round data = new Round(getRecordedPlayerCount());
		playerData.add(data);
		setScoreLabelsVisible(true);
		updateScoreColumn(lastPlayerIndex());
		challengeIndex = 0;
		startChallenge();
	}

	private void showResultDialog()
	{
		setGameState(GameState.RESULT_DIALOG);
		// The banner stays up only while the dialog shows; dismissResults hides it again.
		adManager.showBanner(R.string.admob_ad_unit_id_banner_results, R.id.adViewLayout);
		okButton.setFunction(ButtonIcon.CLOSE);
		distanceTextView.setText("");
		scoreTextView.setText("");
		challengeNumberIndicator.setVisibility(View.INVISIBLE);
		zoomButton.setVisibility(View.INVISIBLE);
		questionTextView.setText("");
		challengeNameTextView.setText("");
		mapView.clearSelection();
		mapView.setPossibilities(null, false);
		// saveNewRecords runs first, so the best score that showHighScore reads already includes
		// this game.
		showHighScore(saveNewRecords());
		updateScoreBoard();
		sortPlayersByScore();
		setScoreLabelsVisible(true);
		// Java evaluates arguments left to right, so prepareChallengeChoice() updates
		// nextWorksheet before the nextWorksheet != null argument reads it. Swapping them would
		// pass the previous value.
		resultDialog.show(getGame(), playerData, prepareChallengeChoice(), isPracticeMode(), nextWorksheet != null);
		mapView.setCrosshairMode(MapCursor.CursorMode.NONE);
	}

	private boolean saveNewRecords()
	{
		boolean any = false;
		for (int i = 0; i < getPlayerCount(); i++)
		{
			int score = playerData.get(i).getTotalScore();
			// When recordScore reports true, the game's in-memory bestScore takes the new score.
			if (QuizSession.getSession(this).getProgressDatabase().recordScore(getGame(), score))
			{
				getGame().bestScore = score;
				// any is overwritten on each recorded score, so the result depends on the last
				// player whose score was recorded, and only a positive score counts.
				any = score > 0;
			}
		}
		return any;
	}

	private void updateScoreBoard()
	{
		for (int i = 0; i < getPlayerCount(); i++)
		{
			scoreBoard.setLabel(i, String.valueOf(playerData.get(i).getTotalScore()), true);
		}
	}

	private void onResultsClick(View view)
	{
		dismissResults();
		showBrowseResults();
	}

	private void dismissResults()
	{
		adManager.hideBanner();
		resultDialog.hide();
	}

    private void showBrowseResults()
	{
		setGameState(GameState.BROWSE_RESULTS);
		replayButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		zoomButton.setVisibility(View.INVISIBLE);
        distanceTextView.setText("");
		scoreTextView.setText("");
		challengeNumberIndicator.setVisibility(View.INVISIBLE);
		questionTextView.setText("");
		challengeNameTextView.setText("");
		// Enables Next by the same rule the result dialog uses, and refreshes nextWorksheet.
		boolean canProceed = prepareChallengeChoice(); 
		nextButton.setEnabled(canProceed);
		// While browsing, the crosshair avoids the OK, back, next and replay buttons.
		mapView.getCrosshair().setObstacles(okButton, backButton, nextButton, replayButton);
		mapView.setCrosshairMode(MapCursor.CursorMode.SELECTION);
		mapView.setPossibilities(null, false);
		// Gives the map every challenge with every player's answers, so any of them can be picked
		// for review.
		mapView.setSolutions(challenges, playerData);
		mapView.searchSolutionAnimated();
		setScoreLabelsVisible(true);
	}

	private void showHighScore(boolean newRecord)
	{
		// With more than one player, neither the high score nor the new-record label is shown.
		if (getPlayerCount() > 1)
		{
			newRecordTextView.setVisibility(View.INVISIBLE);
			highestScoreContainer.setVisibility(View.INVISIBLE);
		}
		else
		{
			Integer highest = QuizSession.getSession(this).getProgressDatabase().getMaxScore(getGame());
			// "-" is shown when no score has been stored for this game.
			String text = highest != null ? highest.toString() : "-";
			highestScoreContainer.setVisibility(View.VISIBLE);
			highestScoreTextView.setText(text);
			if (newRecord)
			{
				newRecordAnimator.start(); 
				newRecordTextView.setVisibility(View.VISIBLE);
				newRecordTextView.setText(R.string.new_record);
			}
			else
			{
				newRecordTextView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void sortPlayersByScore()
	{
		List<Round> sorted = new ArrayList<Round>(playerData);
		// The sort works on a copy, so playerData keeps turn order and stays aligned with the
		// score columns.
		Collections.sort(sorted, GameActivity::compareByScore);
		
		// Ranking is dense: scores 900, 900, 700, 500 give medals 0, 0, 1, 2, which are gold,
		// gold, silver, bronze. Starting at -1 and raising the medal whenever a score drops gives
		// the top score medal 0.
		int previous = Integer.MAX_VALUE;
		int medal = -1;
		for (Round player : sorted)
		{
			int score = player.getTotalScore();
			if (score < previous)
			{
				medal++;
			}
			previous = score;
			setMedalLabel(player.number, medal); 
		}
	}

	private static int compareByScore(Round left, Round right)
	{
		// Right is compared with left, so the highest total sorts first.
		return right.getTotalScore().compareTo(left.getTotalScore());
	}

	/**
	 * Receives the rendered bitmap and completes the setup that needs the map: map image, score
	 * board, buttons and replay of the current state.
	 */
	void onMapLoaded(Bitmap mapBitmap)
	{
		// A back press during loading cancelled the thread and finished the activity, so the
		// result is dropped.
		if (renderThread.isCancelled())
		{
			return;
		}

		progressTextView.animate().alpha(0);
		progressBar.animate().alpha(0);

		mapView.setCorners(getGame().labelsById, getGame().groupedLabels);
		mapView.setMapImage(mapBitmap, QuizSession.getSession(this).getRenderer().getBounds());
		
		// Centers the map horizontally. For example, a 1080-pixel screen with a 1000-pixel bitmap
		// gives 40 pixels on each side, and any margin gets a black background.
		int leftPadding = Math.round((ActivityUtils.getScreenSize(this).x - mapBitmap.getWidth()) / 2.0f);
		scoreBoard = new LayoutHelper(this, leftPadding, new Viewport(mapView.getLatLonConverter()));
		scoreBoard.layoutAll();
		if (leftPadding > 0)
		{
			findViewById(R.id.gameRootLayout).setBackgroundColor(0xFF000000);
		}

		okButton.setAlpha(0);
		okButton.setMapView(mapView);
		okButton.setVisibility(View.VISIBLE);
		okButton.animate().alpha(1);

		zoomButton.setAlpha(0);
		zoomButton.setVisibility(View.VISIBLE);
		zoomButton.animate().alpha(1);
		mapView.getCrosshair().setObstacles(okButton, zoomButton);

		showHighScore(false);
		// Before the first turn playerData is empty, so the index is -1 and every column is blank.
		updateScoreColumn(lastPlayerIndex());
		// LOADING means a fresh start. Any other state was restored from a saved instance and is
		// rebuilt by its own show method.
		switch (gameState)
		{
		case LOADING:
			restartOrShowTitle();
			break;

		case TITLE:
			showTitle();
			break;

		case CHALLENGE:
			startChallenge();
			break;

		case SOLUTION:
			showSolution();
			break;

		case RESULT_DIALOG:
			showResultDialog();
			break;

		case BROWSE_RESULTS:
            // Closes a result dialog left over from before the activity was recreated before the
            // browsing view is built.
            dismissResults();
            showBrowseResults();
			break;

		default:
			break;

		}
		// Bundle.getFloat yields 0 for a missing key, so 0 on either axis counts as nothing saved.
		// The values are the longitude and latitude stored by onSaveInstanceState.
		if (savedLon != 0 && savedLat != 0)
		{
			mapView.moveCrosshairToLatLon(savedLon, savedLat);
		}
		if (zoomRestored)
		{
			mapView.toggleZoom();
		}
	}

    private void restartOrShowTitle()
	{
		// Single-player practice skips the title screen; every other game starts there.
		if (getBase().isSinglePlayer() && isPracticeMode())
		{
			beginPlayerTurn(false);
		}
		else
		{
			showTitle();
		}
	}
	
	void setMapBitmap(Bitmap mapBitmap)
	{
		mapView.setMap(mapBitmap);
	}

	protected void startDataLoading()
	{
		// The loading indicator appears only when the renderer does not match the chosen look and
		// feel; otherwise its text is hidden.
		if (!QuizSession.getSession(this).getRenderer().isCurrent(AppPreferences.getInstance(this).getLookAndFeel()))
		{
			progressBar.setVisibility(View.VISIBLE);
			progressBar.animate().alpha(1).start();
			progressTextView.setTextColor(0xFFFFFFFF);
			progressTextView.setVisibility(View.VISIBLE);
			progressTextView.animate().alpha(1);
			progressTextView.setText(R.string.loading);
		}
		else
		{
			progressTextView.setVisibility(View.INVISIBLE);
		}
		// Map drawing is switched off until the new map has been set.
		mapView.disableDrawing();
		try
		{
			renderThread = new MapRenderThread(QuizSession.getSession(this).getRenderer(), getGame().layers, this);
			renderThread.start();
		}
		catch (Exception ex)
		{
			// A checked exception from building or starting the thread is rethrown unchecked, so
			// onCreate fails with it.
			throw new RuntimeException(ex);
		}
	}
}

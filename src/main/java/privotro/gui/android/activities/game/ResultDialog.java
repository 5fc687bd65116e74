/*
 * Shows a round's result as an animated panel over a backdrop view. The panel inflates its layout
 * into itself in onFinishInflate, and setButtonListeners must then supply the click handlers and
 * the overlay before show or hide, since both animate that overlay. For a single round, show runs
 * a timed sequence: the score fades in, the percentage counts up, the grade pops in when counting
 * ends, the message types out, and the three buttons fade in 200 ms apart. hide fades everything
 * out and sets the panel GONE only if it was not shown again in the meantime.
 */
package privotro.gui.android.activities.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.selection.SelectionState;
import privotro.gui.android.R;
import privotro.gui.android.utils.AppUtils;

public class ResultDialog extends RelativeLayout {

	protected ImageButton backButton;
	protected ImageButton replayButton;
	protected ImageButton nextButton;
	protected ImageButton closeButton;
	protected TextView gradeText;
	protected TextView percentageText;
	protected TextView scoreText;
	protected TextView messageText;
	protected TextView backButtonCaption;
	protected TextView replayButtonCaption;
	protected TextView nextButtonCaption;
	protected View overlay;
	private boolean shown;
	
	public ResultDialog(Context context) {
		this(context, null);
	}
	
	public ResultDialog(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ResultDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Counts the percentage text up from 0 after 600 ms, at 15 ms per percent and at least 600 ms;
	 * e.g. 80 gives 1200 ms and 30 gives 600 ms. Returns the duration without the delay, which the
	 * caller uses to time the later steps.
	 */
	private long animatePercentage(int percentage) {
		ValueAnimator percentageAnimator = new ValueAnimator();
		percentageAnimator.setObjectValues(0, percentage);
		percentageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {           
		    @Override
		    public void onAnimationUpdate(ValueAnimator animation) {
		        percentageText.setText("" + animation.getAnimatedValue() + "%");
		    }
		});
		percentageAnimator.setEvaluator(new TypeEvaluator<Integer>() {
			@Override
			public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
				// Rounds the interpolated value so that the text shows whole numbers.
				return Math.round(startValue + (endValue - startValue) * fraction);
			}
		});
		long startDelay = 600;
		long baseDuration = 600;
		long durationPerPercent = 15;
		long animationDuration = Math.max(baseDuration, percentage * durationPerPercent);
		percentageAnimator.setStartDelay(startDelay);
		percentageAnimator.setDuration(animationDuration);
		percentageAnimator.start();
		return animationDuration;
	}
	
	/**
	 * Grade text for levels 1 to 5, then a line break and a hint chosen by the mode flags. Any
	 * other level leaves the grade part empty. Level 5 uses the no-mistake text when
	 * noMistake is true.
	 */
	private String buildMessage(int scoreLevel, boolean noMistake, boolean canProceed, boolean isPractice, boolean hasNextWorksheet) {
		String message = "";
		switch (scoreLevel) {
		case 1:
			message = resolveString(R.string.grade1);
			break;
		case 2:
			message = resolveString(R.string.grade2);
			break;
		case 3:
			message = resolveString(R.string.grade3);
			break;
		case 4:
			message = resolveString(R.string.grade4);
			break;
		case 5:
			int message5 = noMistake ? R.string.grade5_no_mistake : R.string.grade5;
			message = resolveString(message5);
			break;
		}
		// Practice adds a hint only for level 1; other levels show the grade text alone.
		if (isPractice) {
			if (scoreLevel == 1) {
				message += "\n" + resolveString(R.string.try_to_improve);
			}
		}
		else {
			// Outside practice a line break is always added; when proceeding is allowed, levels 1
			// to 4 get the improve-or-proceed hint and level 5 the proceed hint.
			if (hasNextWorksheet) {
				message += "\n";
				if (canProceed) {
					switch (scoreLevel) {
					case 1: message += resolveString(R.string.try_to_improve_or_proceed); break;
					case 2: message += resolveString(R.string.try_to_improve_or_proceed); break;
					case 3: message += resolveString(R.string.try_to_improve_or_proceed); break;
					case 4: message += resolveString(R.string.try_to_improve_or_proceed); break;
					case 5: message += resolveString(R.string.can_proceed); break;
					}
				}
				else {
					// When proceeding is not allowed, every level gets this fixed literal text.
					message += "A továbblépéshez 50%‑nál jobb eredmény szükséges.";
				}
			}
			else {
				// On the last worksheet, level 1 gets a fixed literal, levels 2 to 5 get the
				// completion text, and other levels get only the line break.
				message += "\n";
				switch (scoreLevel) {
				case 1: message += "A teljesítéshez 50%‑nál jobb eredmény szükséges."; break;
				case 2: message += resolveString(R.string.workbook_completed); break;
				case 3: message += resolveString(R.string.workbook_completed); break;
				case 4: message += resolveString(R.string.workbook_completed); break;
				case 5: message += resolveString(R.string.workbook_completed); break;
				}
			}
		}
		return message;
	}
	
	/**
	 * Types the message out one character at a time, 50 ms per character after the delay, so a
	 * 40-character message takes 2000 ms. The rounded count always lies between 0 and the length,
	 * so substring stays in range.
	 */
	private void animateMessage(long delay, final String message) {
		ValueAnimator animator = new ValueAnimator();
		animator.setObjectValues(0, message.length());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {           
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				messageText.setText(message.substring(0, (Integer)animation.getAnimatedValue()));
			}
		});
		animator.setEvaluator(new TypeEvaluator<Integer>() {
			@Override
			public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
				return Math.round(startValue + (endValue - startValue) * fraction);
			}
		});
		long baseDuration = 50;
		long animationDuration = baseDuration * message.length();
		animator.setStartDelay(delay);
		animator.setDuration(animationDuration);
		animator.start();
	}
	
	private void fadeInButton(ImageButton button, TextView caption, long delay) {
		// Alpha is set to zero before the view is made visible, so the button does not flash at
		// full opacity before its delayed fade.
		button.setAlpha(0);
		button.setVisibility(VISIBLE);
		button.animate().alpha(1).setStartDelay(delay).setDuration(500);
		
		caption.setAlpha(0);
		caption.setVisibility(VISIBLE);
		caption.animate().alpha(1).setStartDelay(delay).setDuration(500);
	}
	
	private void showSingleResult(SelectionState currentSelection, Round round, boolean canProceed, boolean isPractice, boolean hasNextWorksheet) {
		// The score is shown out of the selection's capacity, e.g. 7/10; percentOf and gradeOf
		// turn the same score into the counter's target and the grade.
		int score = round.getTotalScore();
		scoreText.setText(score + "/" + currentSelection.capacity());
		scoreText.setAlpha(0);
		scoreText.setVisibility(VISIBLE);
		scoreText.animate().alpha(1).setStartDelay(300).setDuration(300);
		
		// This placeholder fades in at 600 ms, the moment the count-up starts.
		percentageText.setText("0 %");
		percentageText.setAlpha(0);
		percentageText.setVisibility(VISIBLE);
		percentageText.animate().alpha(1).setStartDelay(600).setDuration(100);
		
		long durationOfTextResultAnimation = animatePercentage(currentSelection.percentOf(score));
		
		int scoreLevel = currentSelection.gradeOf(score);
		gradeText.setText(String.valueOf(scoreLevel));
		gradeText.setTextColor(AppUtils.colorForGrade(scoreLevel));
		gradeText.setVisibility(VISIBLE);
		gradeText.setAlpha(0);
		gradeText.setScaleX(0.5f);
		gradeText.setScaleY(0.5f);
		// The grade pops in when the count-up ends: the 600 ms delay plus its duration.
		gradeText.animate().alpha(1).scaleX(1).scaleY(1).setStartDelay(600 + durationOfTextResultAnimation).setDuration(1000);
		
		messageText.setText("");
		messageText.setAlpha(0);
		messageText.setVisibility(VISIBLE);
		// The message fades in 400 ms after the count ends, together with the start of its typing
		// and the back button.
		messageText.animate().alpha(1).setStartDelay(durationOfTextResultAnimation + 1000).setDuration(100);
		// Only a full score (score equal to capacity) counts as no mistake for the level-5 text.
		animateMessage(durationOfTextResultAnimation + 1000, buildMessage(scoreLevel, score == currentSelection.capacity(), canProceed, isPractice, hasNextWorksheet));
		
		// The buttons fade in one after another, 200 ms apart, starting with back.
		fadeInButton(backButton, backButtonCaption, durationOfTextResultAnimation + 1000);
		fadeInButton(replayButton, replayButtonCaption, durationOfTextResultAnimation + 1200);
		fadeInButton(nextButton, nextButtonCaption, durationOfTextResultAnimation + 1400);
	}
	
	private void showMultipleResults(java.util.List<Round> rounds) {
		
	}
	
	private String resolveString(int resource) {
		return getContext().getString(resource);
	}
	
	public void hide() {
		shown = false;
		overlay.animate().alpha(0);
		// The end callback sets the panel GONE only if show was not called before the fade
		// finished; otherwise it stays visible.
		this.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!shown) {
					ResultDialog.this.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * The close button is wired only here, as are the other three buttons' click listeners.
	 */
	public void setButtonListeners(OnClickListener onClickClose, OnClickListener onClickBack, OnClickListener onClickReplay, OnClickListener onClickNext, View overlay) {
		closeButton.setOnClickListener(onClickClose);
		backButton.setOnClickListener(onClickBack);
		replayButton.setOnClickListener(onClickReplay);
		nextButton.setOnClickListener(onClickNext);
		this.overlay = overlay;
	}
	
	public void show(SelectionState currentSelection, java.util.List<Round> rounds, boolean canProceed, boolean isPractice, boolean hasNextWorksheet) {
		shown = true;
		// In practice the next button is relabelled as a new game; the button is disabled unless
		// proceeding is allowed.
		nextButtonCaption.setText(isPractice ? R.string.new_game : R.string.next);
		nextButton.setEnabled(canProceed);
		
		// The panel starts invisible at half scale and grows to full size over 300 ms while the
		// overlay fades in.
		setVisibility(VISIBLE);
		setAlpha(0);
		setScaleX(0.5f);
		setScaleY(0.5f);
		animate().alpha(1).scaleX(1).scaleY(1).setDuration(300);
		overlay.animate().alpha(1);
		if (rounds.size() == 1)
			showSingleResult(currentSelection, rounds.get(0), canProceed, isPractice, hasNextWorksheet);
		else
			showMultipleResults(rounds);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates result_dialog as children of this view; every child field stays null until this
		// runs, so show must come after inflation.
		LayoutInflater.from(getContext()).inflate(R.layout.result_dialog, this);
		closeButton = findViewById(R.id.closeButton);
		
		scoreText = findViewById(R.id.scoreTextView);
		percentageText = findViewById(R.id.percentageTextView);
		gradeText = findViewById(R.id.gradeTextView);
		
		messageText = findViewById(R.id.messageTextView);
		
		backButton = findViewById(R.id.backButton);
		replayButton = findViewById(R.id.replayButton);
		nextButton = findViewById(R.id.nextButton);
		
		backButtonCaption = findViewById(R.id.backButtonCaption);
		replayButtonCaption = findViewById(R.id.replayButtonCaption);
		nextButtonCaption = findViewById(R.id.nextButtonCaption);
		
	}
}

/*
 * Draws a centred row of dots, one per challenge, each coloured by the matching entry in the
 * round's scores, with the next unplayed challenge marked while the game is in the CHALLENGE
 * state. setNumberOfChallenges and setSize fix the layout but do not trigger a redraw. setState
 * stores the round and state and calls invalidate, so layout changes show up on the next redraw.
 */
package privotro.gui.android.activities.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import privotro.gui.android.R;
import privotro.gui.android.utils.AppUtils;

public class ChallengeNumberIndicatorView extends View {

	private int challengeCount;
	private int size; // in pixels
	private Paint borderPaint, fillPaint;
	private Round round;
	private GameState state;

	public ChallengeNumberIndicatorView(Context context) {
		this( context, null );
	}

	public ChallengeNumberIndicatorView(Context context, AttributeSet attrs) {
		this( context, attrs, 0 );
	}

	public ChallengeNumberIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );
		borderPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		borderPaint.setStyle( Paint.Style.STROKE );
		borderPaint.setStrokeWidth( context.getResources().getDimensionPixelSize( R.dimen.generic_border_size ) * 0.75f );
		fillPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		fillPaint.setStyle( Paint.Style.FILL );
	}

	void setState( Round round, GameState state ) {
		this.round = round;
		this.state = state;
		invalidate();
	}


	@Override
	protected void onDraw( Canvas canvas ) {

		int centrex = Math.round(getWidth()/2f);
		int dotCenterX;
		int centrey = Math.round(getHeight()/2f);
		// Example: width 200, count 4, size 40 gives centrex 100, a start of 20, radius
		// round(15)=15, and dot centres 35, 75, 115, 155; each slot is size wide and the dot fills
		// three quarters of it.
		dotCenterX = centrex-challengeCount*size/2;
		int radius = Math.round(size*0.75f/2f);
		dotCenterX += radius;

		for (int i=0; i<challengeCount; i++) {
			int colour;
			boolean active;
			// With no round set, every dot is plain grey and inactive.
			if (round==null) {
				active = false;
				colour = 0xff808080;
			}
			else if (round.scores.size()==i) {
				// this is the current level
				active = state==GameState.CHALLENGE;
				// The entry at index equal to the number of scores is the next challenge; it is
				// light grey with a centre dot only during CHALLENGE, otherwise plain grey.
				colour = active? 0xffe0e0e0 : 0xff808080;
			}
			else {
				active = false;
				if (round.scores.size()>=i) {
					Scorable sc = round.scores.get(i);
					// A ScoredPoint is coloured by its score, and any other entry is treated
					// as a ScoredItem whose correct flag maps to level 100 or 0.
					int level = sc instanceof ScoredPoint ? ((ScoredPoint)sc).score : ((ScoredItem)sc).correct ? 100 : 0;
					colour = AppUtils.colorForLevel( level );
				}
				else {
					colour = 0xff808080;
				}
			}
			fillPaint.setColor( colour );
			borderPaint.setColor( 0xff000000 );
			canvas.drawCircle( dotCenterX, centrey, radius, fillPaint );
			canvas.drawCircle( dotCenterX, centrey, radius, borderPaint );
			if (active) {
				fillPaint.setColor( 0xff000000 );
				// The active marker is a black dot of radius/2.5, for example 6 pixels inside a
				// 15-pixel dot.
				canvas.drawCircle( dotCenterX, centrey, radius/2.5f, fillPaint );
			}
			dotCenterX += size;
		}
		super.onDraw( canvas );
	}

	/**
	 * Takes effect only on the next draw, since no invalidate is called here.
	 */
	void setNumberOfChallenges( int count ) {
		this.challengeCount = count;
	}

	void setSize( float size ) {
		// Rounded to whole pixels, so 37.6 becomes 38 and all dot spacing and radii derive from
		// it.
		this.size = Math.round( size );
	}
}

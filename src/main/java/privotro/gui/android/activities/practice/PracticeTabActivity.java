package privotro.gui.android.activities.practice;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import app.map.style.LayerFlags;
import privotro.gui.android.R;
import privotro.gui.android.activities.main.ExitConfirmActivity;

/**
 * Practice tab: the kind of question, the number of players and questions, the difficulty and a
 * start button.
 */
public class PracticeTabActivity extends ExitConfirmActivity {

	private Spinner categorySpinner, playerCountSpinner, questionCountSpinner, difficultySpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_tab);
		categorySpinner = findViewById(R.id.categorySpinner);
		playerCountSpinner = findViewById(R.id.playerCountSpinner);
		questionCountSpinner = findViewById(R.id.questionCountSpinner);
		difficultySpinner = findViewById(R.id.difficultySpinner);
		findViewById(R.id.startButton).setOnClickListener(this::onStartClick);
	}

	private void onStartClick(View view) {
		// The lists show the numbers themselves, and the kinds in GameLauncher's order.
		GameLauncher.generateLevel(this, categorySpinner.getSelectedItemPosition(),
				Integer.parseInt((String) playerCountSpinner.getSelectedItem()),
				Integer.parseInt((String) questionCountSpinner.getSelectedItem()),
				Integer.parseInt((String) difficultySpinner.getSelectedItem()), new LayerFlags("TCN"));
	}
}

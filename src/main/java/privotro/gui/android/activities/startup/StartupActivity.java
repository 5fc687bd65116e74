package privotro.gui.android.activities.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import common.util.ActivityUtils;

import privotro.gui.android.QuizSession;
import privotro.gui.android.R;
import privotro.gui.android.activities.main.MainActivity;

public class StartupActivity extends Activity {
	// The instance on screen, which the startup thread finishes even after a recreation.
	private static StartupActivity current;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityUtils.setupWindow(this);
		ActivityUtils.hideSystemUi(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		current = this;

		// The thread starts only on the first creation. A recreated instance does not initialise
		// the session or launch MainActivity a second time.
		if (savedInstanceState == null) {
			Thread startupThread = new StartupThread();
			startupThread.start();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The system UI state is applied again whenever the window regains focus, not only once in
		// onCreate.
		if (hasFocus) {
			ActivityUtils.hideSystemUi(this);
		}
	}

	private class StartupThread extends Thread {
		@Override
		public void run() {
			// Init session this way
			QuizSession.getSession(StartupActivity.this);

			// Start next activity, on the UI thread, where a recreation cannot come in between
			runOnUiThread(() -> {
				current.startActivity(new Intent(current, MainActivity.class));
				current.finish();
			});
		}
	}
}

/*
 * Shows the app's preference screen, built from an XML resource, and handles clicks on three of
 * its entries: send feedback by e-mail, open the store page, and exit. It keeps the list
 * preference's summary equal to its chosen label. The summary is refreshed in onCreate, on each
 * resume, and from the shared-preference listener, which is registered in onResume and
 * unregistered in onPause, so callbacks arrive only while the screen is active. Back press opens
 * an exit dialog, and its handle is kept so onPause can dismiss it.
 */
package privotro.gui.android.activities.settings;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import androidx.core.content.res.ResourcesCompat;

import common.preference.ThemeProvider;
import common.util.MailUtils;
import common.util.MarketUtils;

import privotro.gui.android.R;
import privotro.gui.android.activities.main.ExitConfirmActivity;

public class SettingsTabActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener, ThemeProvider {

	private ListPreference lookAndFeelPreference;
	private AlertDialog alertDialog;

	/**
	 * Turns the string resource into the key text first, because findPreference matches on that
	 * text and not on a resource id.
	 */
	private Preference findPreferenceByResId(int key) {
		return getPreferenceScreen().findPreference(getResources().getString(key));
	}

	/**
	 * Uses the selected entry's display label as the summary; getEntry gives null when the stored
	 * value matches no entry.
	 */
	private void updateLookAndFeelSummary() {
		lookAndFeelPreference.setSummary(lookAndFeelPreference.getEntry());
	}

	@Override
	public int backgroundColor() {
		return ResourcesCompat.getColor(getResources(), R.color.genericBackground, null);
	}

	@Override
	public int accentColor() {
		// Opaque ARGB colour: alpha 0xFF with a light grey.
		return 0xFFE0E0E0;
	}

	// User has to confirm to leave the app
	@Override
	public void onBackPressed() {
		// Back press does not finish the activity directly; the returned dialog is kept so onPause
		// can dismiss it.
		alertDialog = ExitConfirmActivity.createExitDialog(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before the lookups below, or findPreferenceByResId would find no preferences.
		addPreferencesFromResource(R.xml.preferences);
		setContentView(R.layout.activity_settings_tab);

		// Send feedback by e-mail
		findPreferenceByResId(R.string.sendFeedbackKey).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				MailUtils.sendEmail(SettingsTabActivity.this, "Visszajelzés", "feedback@quizapp.example", "Vaktérkép - visszajelzés", null, "Nincs levelez\u0151 telepítve.");
				// Returning true marks the click as handled.
				return true;
			}
		});

		// Link to app's page on Google Play
		findPreferenceByResId(R.string.googlePlayRatingKey).setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				MarketUtils.openMarketPage(SettingsTabActivity.this, R.string.browserNotFound);
				return true;
			}
		});

		// Exit application
		findPreferenceByResId(R.string.exitKey).setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Ends only this activity.
				finish(); // finish current activity
				return true;
			}
		});

		// The cast requires that this key is declared as a list preference in the XML.
		lookAndFeelPreference = (ListPreference) findPreferenceByResId(R.string.mapLookAndFeelKey);
		updateLookAndFeelSummary();
	}

	@Override
	protected void onPause() {
		// Stays null until the first back press; dismissing here keeps the dialog from outliving
		// the paused window.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		super.onPause();
		// Unregister the listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on return, because changes made while paused never reach the unregistered
		// listener.
		updateLookAndFeelSummary();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Runs for any changed key, not only the look-and-feel one, and simply re-reads the entry.
		updateLookAndFeelSummary();
	}
}

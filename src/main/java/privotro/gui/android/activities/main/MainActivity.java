/*
 * Builds the main screen as a tab host with four tabs, each showing its own activity started from
 * an Intent. The tags given here are the names that AppRunner.tab looks up in the tests, so
 * renaming a tag breaks those lookups.
 */
package privotro.gui.android.activities.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import privotro.gui.android.activities.about.AboutTabActivity;
import privotro.gui.android.activities.practice.PracticeTabActivity;
import privotro.gui.android.activities.settings.SettingsTabActivity;
import privotro.gui.android.activities.workbooks.WorkbooksTabActivity;

/**
 * The main screen: the workbooks, settings, about and practice tabs.
 */
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		// Tabs appear in the order they are added, and a TabHost shows its first tab at start, so
		// the workbooks tab is the opening view.
		addTab(tabHost, "workbooks", "Munkafüzetek", WorkbooksTabActivity.class);
		addTab(tabHost, "settings", "Beállítások", SettingsTabActivity.class);
		addTab(tabHost, "about", "Névjegy", AboutTabActivity.class);
		addTab(tabHost, "practice", "Gyakorlás", PracticeTabActivity.class);
	}

	private void addTab(TabHost tabHost, String tag, String label, Class<?> activity) {
		// The content is an Intent rather than a view, so the tab host creates and runs that
		// activity inside the tab.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, activity)));
	}
}

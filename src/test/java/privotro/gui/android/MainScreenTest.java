/*
 * Robolectric tests of the main screen's tabs. Before each test, AppRunner starts the app afresh,
 * and each tab's activity is built from that tab's own Intent. The tests cover the workbooks grid
 * and its sheet lists, locking and unlocking of sheets by stored scores, starting a game, recovery
 * from a failed session load, recreation during startup and after process death, the exit dialog
 * on back, the settings screen and the about text. All activities read the session that
 * QuizSession.getSession holds, so a score recorded through it shows up in views built afterwards.
 */
package privotro.gui.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.map.style.LightStyle;
import app.selection.SelectionState;
import privotro.gui.android.activities.about.AboutTabActivity;
import privotro.gui.android.activities.game.GameActivity;
import privotro.gui.android.activities.game.IndexedItem;
import privotro.gui.android.activities.main.MainActivity;
import privotro.gui.android.activities.settings.SettingsTabActivity;
import privotro.gui.android.activities.startup.StartupActivity;
import privotro.gui.android.activities.workbooks.WorkbooksTabActivity;
import privotro.gui.android.utils.AppPreferences;

/**
 * The main screen's tabs, each built from its tab's Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private MainActivity main;

	@Before
	public void start() {
		// Every test begins from a reset session and a MainActivity reached through the startup
		// screen, as on a phone.
		main = AppRunner.start();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(WorkbooksTabActivity tab, int listId, int position) {
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) tab.findViewById(listId);
		// Passing no convertView makes the adapter build a new row, so the row reflects the
		// current data even without a layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	private static void open(WorkbooksTabActivity tab, int workbook) {
		GridView grid = (GridView) tab.findViewById(R.id.workbooksGrid);
		// Simulates a tap on the given grid position without a row view. The item id passed is the
		// same number as the position.
		grid.performItemClick(null, workbook, workbook);
	}

	private static SelectionState sheet(int workbook, int index) {
		// Reads a sheet straight from the session that AppRunner.start already loaded. This is why
		// a null context is passed here.
		return QuizSession.getSession(null).getWorkbooks().get(workbook).entries.get(index);
	}

	@Test
	public void gridShowsIconDashAndEmptyBarBeforeAnyScore() {
		WorkbooksTabActivity tab = AppRunner.tab(main, "workbooks", WorkbooksTabActivity.class).get();
		View row = row(tab, R.id.workbooksGrid, 0);
		assertEquals(R.drawable.gov, shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
		assertEquals("Közigazgatás", text(row, R.id.titleTextView));
		assertEquals("-", text(row, R.id.averageTextView));
		assertEquals(0xFFA0A0A0, ((TextView) row.findViewById(R.id.averageTextView)).getCurrentTextColor());
		assertEquals(0, ((ProgressBar) row.findViewById(R.id.progressView)).getProgress());
	}

	@Test
	public void openingAWorkbookShowsItsSheetsAndBothBacksReturnToTheGrid() {
		WorkbooksTabActivity tab = AppRunner.tab(main, "workbooks", WorkbooksTabActivity.class).get();
		// Workbook 0 is the one titled Közigazgatás, and its first sheet has 5 questions.
		open(tab, 0);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.workbookContainer).getVisibility());
		assertEquals("Közigazgatás", ((TextView) tab.findViewById(R.id.workbookTitleTextView)).getText().toString());
		View row = row(tab, R.id.worksheetsListView, 0);
		assertEquals("1.", text(row, R.id.worksheetOrdinalTextView));
		assertEquals("Vármegyék", text(row, R.id.worksheetDataTextView));
		assertEquals("5", text(row, R.id.worksheetNumberOfQuestionsTextView));
		assertEquals("-", text(row, R.id.worksheetResultTextView));

		// Both the on-screen back button and the back key return from an open workbook to the
		// grid. The back key does this without raising the exit dialog.
		tab.findViewById(R.id.backButton).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.workbooksGrid).getVisibility());
		open(tab, 0);
		tab.onBackPressed();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.workbooksGrid).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aLockedSheetShowsTheToastAndStartsNothing() {
		WorkbooksTabActivity tab = AppRunner.tab(main, "workbooks", WorkbooksTabActivity.class).get();
		open(tab, 0);
		View second = row(tab, R.id.worksheetsListView, 1);
		// The first sheet has no passing score yet, so the second shows its lock icon.
		assertEquals(View.VISIBLE, second.findViewById(R.id.worksheetStatusImageView).getVisibility());
		ListView list = (ListView) tab.findViewById(R.id.worksheetsListView);
		// The tap on the locked row starts nothing, so no Intent is waiting afterwards.
		list.performItemClick(null, 1, 1);
		assertEquals(tab.getString(R.string.finish_prev_levels_first), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void anOpenSheetStartsTheGameWithItsWorkbookAndArrangedLabels() {
		WorkbooksTabActivity tab = AppRunner.tab(main, "workbooks", WorkbooksTabActivity.class).get();
		// Grid position 1 opens the workbook with id 2. Ids are therefore not grid positions.
		open(tab, 1);
		tab.findViewById(R.id.startButton).performClick();
		GameActivity game = AppRunner.next(tab, GameActivity.class).get();
		IndexedItem item = (IndexedItem) game.getBase();
		assertEquals(2, item.workbookId);
		assertEquals(201, item.question.id);
		// Label positions are already filled in the item that the game activity receives.
		assertNotNull(item.question.labelsById);
	}

	@Test
	@Config(qualifiers = "w200dp-h800dp-port")
	public void onANarrowScreenATownWithNoFreeSideStillGetsALabel() {
		WorkbooksTabActivity tab = AppRunner.tab(main, "workbooks", WorkbooksTabActivity.class).get();
		open(tab, 1);
		tab.findViewById(R.id.startButton).performClick();
		IndexedItem item = (IndexedItem) AppRunner.next(tab, GameActivity.class).get().getBase();
		assertEquals(5, item.question.labelsById.size());
	}

	@Test
	public void aStartAfterAFailedLoadLoadsEverything() {
		// The progress database cannot be opened once: a folder stands in its place.
		File database = main.getDatabasePath("privotro.db");
		// Deleting the file and creating a directory at its path makes opening the database fail.
		database.delete();
		database.mkdirs();
		QuizSession.reset();
		// The failed load must not be kept. Once the folder is gone, the next call loads all 6
		// workbooks.
		assertThrows(RuntimeException.class, () -> QuizSession.getSession(main));
		database.delete();
		assertEquals(6, QuizSession.getSession(main).getWorkbooks().size());
	}

	@Test
	public void aStartupScreenRecreatedWhileLoadingStillGivesWayToTheMainScreen() {
		QuizSession.reset();
		// recreate follows setup directly, with no idling in between.
		ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class).setup();
		startup.recreate();
		// The instance on screen starts the main screen. Whether Robolectric also marks it finishing
		// depends on when, during its recreate, the posted start runs.
		Intent[] next = new Intent[1];
		AppRunner.waitFor(() -> (next[0] = shadowOf(startup.get()).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void aStoredScoreShowsAfterRecreationAndUnlocksTheNextSheet() {
		ActivityController<WorkbooksTabActivity> controller = AppRunner.tab(main, "workbooks", WorkbooksTabActivity.class);
		open(controller.get(), 0);
		// 4 of 5 right: 80 %, grade 4, passed.
		QuizSession.getSession(null).getProgressDatabase().recordScore(sheet(0, 0), 4);
		// Recreated from a parcelled state, as after the process was stopped in the background.
		Bundle saved = new Bundle();
		// Writing the saved Bundle into a Parcel and reading it back tests the state as it is
		// really serialized, not as the same in-memory objects.
		controller.saveInstanceState(saved);
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The same tab Intent and the restored Bundle rebuild the tab with workbook 0 open again.
		WorkbooksTabActivity tab = Robolectric.buildActivity(WorkbooksTabActivity.class, controller.getIntent())
				.setup(Bundle.CREATOR.createFromParcel(parcel)).get();
		View first = row(tab, R.id.worksheetsListView, 0);
		assertEquals("80%", text(first, R.id.worksheetResultTextView));
		assertEquals("4", text(first, R.id.worksheetGradeTextView));
		// The lock icon is INVISIBLE, not GONE, so it keeps its space in the row once the second
		// sheet unlocks.
		assertEquals(View.INVISIBLE, row(tab, R.id.worksheetsListView, 1).findViewById(R.id.worksheetStatusImageView).getVisibility());
		tab.onBackPressed();
		View grid = row(tab, R.id.workbooksGrid, 0);
		// The grid row is built after back, so it shows the recorded score: an average of 4.00
		// from the single grade 4, and progress 25.
		assertEquals("4.00", text(grid, R.id.averageTextView));
		assertEquals(25, ((ProgressBar) grid.findViewById(R.id.progressView)).getProgress());
	}

	private static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper lets the work that the button click posts, such as the dialog's
		// listener, run before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backOnEveryTabAsksBeforeExit() {
		WorkbooksTabActivity tab = AppRunner.tab(main, "workbooks", WorkbooksTabActivity.class).get();
		tab.onBackPressed();
		// The negative button keeps the tab open. The positive button then finishes it.
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(tab.isFinishing());
		tab.onBackPressed();
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(tab.isFinishing());

		// The about and settings tabs ask the same question on back, and a positive answer
		// finishes each of them.
		AboutTabActivity about = AppRunner.tab(main, "about", AboutTabActivity.class).get();
		about.onBackPressed();
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(about.isFinishing());

		SettingsTabActivity settings = AppRunner.tab(main, "settings", SettingsTabActivity.class).get();
		settings.onBackPressed();
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(settings.isFinishing());
	}

	private static Preference pref(SettingsTabActivity settings, int key) {
		// Preference keys are string resources, so the key id is resolved to its text first.
		return settings.getPreferenceScreen().findPreference(settings.getString(key));
	}

	private static Intent click(SettingsTabActivity settings, int key) {
		Preference preference = pref(settings, key);
		// Calls the preference's click listener directly and returns the Intent the settings
		// screen started, or null if it started none.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void settingsChangeTheLookAndSwitchesAndOpenFeedbackRatingAndExit() {
		SettingsTabActivity settings = AppRunner.tab(main, "settings", SettingsTabActivity.class).get();
		ListPreference look = (ListPreference) pref(settings, R.string.mapLookAndFeelKey);
		assertEquals("Modern", look.getSummary());
		// The summary follows the stored value, and AppPreferences reads the black-and-white value
		// back as a LightStyle.
		look.setValue(settings.getString(R.string.blackAndWhiteLookAndFeelPrefValue));
		assertEquals("Fekete-fehér", look.getSummary());
		assertTrue(AppPreferences.getInstance(settings).getLookAndFeel() instanceof LightStyle);

		((CheckBoxPreference) pref(settings, R.string.vibrationKey)).setChecked(false);
		// Each checkbox writes to the preferences that AppPreferences reads back.
		assertFalse(AppPreferences.getInstance(settings).getBoolByRes(R.string.vibrationKey, true));
		((CheckBoxPreference) pref(settings, R.string.enablePersonalizedAdsKey)).setChecked(true);
		assertTrue(AppPreferences.getInstance(settings).arePersonalizedAdsEnabled());

		// The feedback Intent carries the mail Intent inside EXTRA_INTENT, with the subject
		// URL-encoded.
		Intent mail = click(settings, R.string.sendFeedbackKey);
		assertEquals("mailto:feedback@quizapp.example?subject=Vakt%C3%A9rk%C3%A9p%20-%20visszajelz%C3%A9s",
				((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());
		assertEquals("market://details?id=privotro.gui.android", click(settings, R.string.googlePlayRatingKey).getData().toString());
		// The exit preference finishes the settings activity right away, with no dialog to answer.
		click(settings, R.string.exitKey);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionWithTappableLinks() {
		AboutTabActivity about = AppRunner.tab(main, "about", AboutTabActivity.class).get();
		TextView text = (TextView) about.findViewById(R.id.aboutTextView);
		assertTrue(text.getText().toString().contains("Verzió: 1.0"));
		// LinkMovementMethod is what makes links in a TextView respond to taps.
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
	}
}

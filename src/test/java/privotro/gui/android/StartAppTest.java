/*
 * Starts the app end to end and checks the workbooks grid against the workbook files in the
 * assets, saving a screenshot of the tab along the way. The grid must show one entry per file, in
 * the order the asset list returns them.
 */
package privotro.gui.android;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.selection.PlaceSummary;
import privotro.gui.android.activities.main.MainActivity;
import privotro.gui.android.activities.workbooks.WorkbooksTabActivity;

/**
 * The start: launcher activity, session load, main screen. Run alone it is the README's start
 * command and leaves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void startShowsEveryWorkbookOnTheGrid() throws Exception {
		MainActivity main = AppRunner.start();
		WorkbooksTabActivity tab = AppRunner.tab(main, "workbooks", WorkbooksTabActivity.class).get();
		// The screenshot is written before any assertion, so the image exists even when the check
		// fails.
		AppRunner.screenshot(tab, "target/start.png");

		List<String> expected = new ArrayList<>();
		// The expected titles come from the files themselves: the third tab-separated field of
		// each file's first line. Adding a workbook file needs no change here.
		for (String file : RuntimeEnvironment.getApplication().getAssets().list("hungary/workbooks")) {
			String text = new String(RuntimeEnvironment.getApplication().getAssets().open("hungary/workbooks/" + file).readAllBytes(), "UTF-8");
			expected.add(text.split("\n")[0].split("\t")[2]);
		}
		GridView grid = (GridView) tab.findViewById(R.id.workbooksGrid);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			shown.add(((PlaceSummary) grid.getAdapter().getItem(i)).name);
		}
		// The lists are compared in order, so the grid must keep the order in which the asset
		// folder lists its files.
		assertEquals(expected, shown);
	}
}

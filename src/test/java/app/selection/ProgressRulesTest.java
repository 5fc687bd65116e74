/*
 * Tests workbook parsing and score keeping. SelectionParser turns tab-separated text into a
 * PlaceSummary of SelectionState sheets. ProgressDatabase, opened on the Robolectric application,
 * keeps each sheet's best score, and passing, percentages and grades are computed from that score.
 * The atlas stub holds only counties 1 to 3, which the sheets' entries refer to.
 */
package app.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import geo.atlas.Country;
import geo.atlas.County;
import privotro.gui.android.storage.ProgressDatabase;

/**
 * The rules that workbooks, locks and records rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressRulesTest {

	private static Country atlas() {
		Country country = new Country();
		for (int id = 1; id <= 3; id++) {
			County county = new County();
			county.id = id;
			country.counties.add(county);
		}
		return country;
	}

	@Test
	public void aWorkbookFileGivesNumberedSheetsWithTheirSelections() {
		// The first line carries the workbook's id, type and title. Each later line is a sheet
		// whose last field lists candidates as TYPE:id, with an optional label position after a
		// further colon.
		PlaceSummary workbook = new SelectionParser(atlas()).parseScenario("7\tGOVERNMENT\tKözigazgatás\n"
				+ "70\tA\tCOUNTY_SELECTION\t1\tTCM\t=\tCOUNTY:1,COUNTY:2\n"
				+ "71\tB\tCOUNTY_SELECTION_FROM_ALL\t0\tTCM\t*\tCOUNTY:3\n"
				+ "72\tC\tTOWN_POSITION\t1\tTC\t-\tTOWN:5:TOPLEFT\n");
		assertEquals(PlaceType.GOVERNMENT, workbook.type);
		assertEquals(3, workbook.entries.size());
		SelectionState first = workbook.entries.get(0), all = workbook.entries.get(1), position = workbook.entries.get(2);
		assertEquals(70, first.id);
		// The second sheet in the file has ordinal 2.
		assertEquals(2, all.ordinal);
		// With '=', the selection is exactly the listed candidates.
		assertEquals(first.candidates, first.selected);
		// With '*', all three counties of the atlas are selected, even though only county 3 is
		// listed.
		assertEquals(3, all.selected.size());
		assertFalse(all.visible);
		// With '-', the sheet has no selection, only label positions.
		assertFalse(position.hasSelection());
		assertEquals(LabelPosition.TOPLEFT, position.labelsById.get(5));
		try {
			// Only one of the two towns has a label position, so parsing fails.
			new SelectionParser(atlas()).parseSelection(1, "73\tD\tTOWN_POSITION\t1\tTC\t-\tTOWN:5:TOPLEFT,TOWN:6");
			fail("labels are given for all candidates or none");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void aSheetPassesAboveHalfAndTheBestScoreIsKept() {
		// The sheet has five questions. A best of 2 is 40% and fails. A best of 3 is 60% and
		// passes.
		SelectionState sheet = new SelectionParser(atlas()).parseSelection(1, "80\tE\tCOUNTY_SELECTION\t1\tTCM\t=\tCOUNTY:1,COUNTY:2,COUNTY:3,COUNTY:1,COUNTY:2");
		ProgressDatabase database = new ProgressDatabase(RuntimeEnvironment.getApplication());
		// Nothing is stored yet, so the best score is null.
		assertNull(database.getMaxScore(sheet));
		assertTrue(database.recordScore(sheet, 2));
		sheet.bestScore = database.getMaxScore(sheet);
		assertFalse(sheet.isPassed());
		// An equal score is not recorded again and returns false. A higher one returns true.
		assertFalse(database.recordScore(sheet, 2));
		assertTrue(database.recordScore(sheet, 3));
		sheet.bestScore = database.getMaxScore(sheet);
		assertEquals(Integer.valueOf(3), sheet.bestScore);
		assertTrue(sheet.isPassed());
		assertEquals(60, sheet.percentOfBestScore());
		// The grade that the result dialog shows: 9 of 10 is the top grade.
		SelectionState ten = new SelectionParser(atlas()).parseSelection(1, "81\tF\tCOUNTY_SELECTION\t1\tTCM\t=\t"
				+ "COUNTY:1,COUNTY:2,COUNTY:3,COUNTY:1,COUNTY:2,COUNTY:3,COUNTY:1,COUNTY:2,COUNTY:3,COUNTY:1");
		assertEquals(5, ten.gradeOf(9));
	}
}

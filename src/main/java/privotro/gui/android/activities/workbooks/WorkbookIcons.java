/*
 * Maps each place category to its drawable for the workbook grid; any category without a case
 * throws IllegalArgumentException.
 */
package privotro.gui.android.activities.workbooks;

import app.selection.PlaceType;

import privotro.gui.android.R;

public class WorkbookIcons {

	public static int iconFor(final PlaceType category) {
		switch (category) {
		case GOVERNMENT:
			return R.drawable.gov;
		case PEAK:
			return R.drawable.mountains;
		case RIVER:
			return R.drawable.bridge;
		case TOWN:
			return R.drawable.village;
		case REGION:
			return R.drawable.hill;
		case ROAD:
			return R.drawable.road;
		default:
			throw new IllegalArgumentException();
		}
	}
}

/*
 * Looks up the localized question prompt for a selection mode. A static table, filled once when
 * the class loads, maps each listed mode to a string resource id, and getQuestionText resolves
 * that id through the given context.
 */
package privotro.gui.android.activities.game;

import android.content.Context;

import app.selection.SelectionMode;

import java.util.HashMap;
import java.util.Map;

import privotro.gui.android.R;

public class QuestionTexts {
	
	/**
	 * Shared by all callers and written only in the static block, so lookups after class load only
	 * read it.
	 */
	private static final Map<SelectionMode, Integer> questionTextIds = new HashMap<SelectionMode, Integer>();
	
	static {
        questionTextIds.put(SelectionMode.TOWN_POSITION, R.string.question_town_position);
        questionTextIds.put(SelectionMode.TOWN_SELECTION, R.string.question_town_selection);
        questionTextIds.put(SelectionMode.COUNTY_SELECTION_FROM_ALL, R.string.question_county_selection_from_all);
        questionTextIds.put(SelectionMode.COUNTY_SELECTION, R.string.question_county_selection);
        questionTextIds.put(SelectionMode.PEAK_POSITION, R.string.question_peak_position);
        questionTextIds.put(SelectionMode.PEAK_SELECTION, R.string.question_peak_selection);
        questionTextIds.put(SelectionMode.RIVER_SELECTION_FROM_ALL, R.string.question_river_selection_from_all);
        questionTextIds.put(SelectionMode.RIVER_SELECTION, R.string.question_river_selection);
        questionTextIds.put(SelectionMode.ROAD_SELECTION_FROM_ALL, R.string.question_road_selection_from_all);
        questionTextIds.put(SelectionMode.ROAD_SELECTION, R.string.question_road_selection);
        questionTextIds.put(SelectionMode.REGION_SELECTION_FROM_ALL, R.string.question_region_selection_from_all);
        questionTextIds.put(SelectionMode.REGION_SELECTION, R.string.question_region_selection);
        questionTextIds.put(SelectionMode.NEIGHBOR_SELECTION_FROM_ALL, R.string.question_neighbor_selection_from_all);
        questionTextIds.put(SelectionMode.DISTRICT_SELECTION_FROM_ALL, R.string.question_district_selection_from_all);
        questionTextIds.put(SelectionMode.DISTRICT_SELECTION, R.string.question_district_selection);
	}
	
	public static String getQuestionText(Context context, SelectionMode selectionMode) {
		// The mode must be one of the fifteen listed; for any other, get returns null, and
		// unboxing it into getString's int argument throws a NullPointerException.
		return context.getString(questionTextIds.get(selectionMode));
	}
}

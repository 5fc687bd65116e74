package app.selection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaceSummary implements Serializable {
	public final String name;
	public final PlaceType type;
	public final int id;
	public List<SelectionState> entries = new ArrayList<>();

	public int percentPassed;
	public Float averageGrade;

	public PlaceSummary(int id, String name, PlaceType type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	/**
	 * Counts passed entries and averages the grades of scored entries.
	 */
	public void summarize() {
		int totalPassed = 0;
		int totalGraded = 0;
		int totalGrade = 0;

		for (SelectionState state : this.entries) {
			if (state.isPassed()) totalPassed++;
			if (state.hasBestScore()) {
				totalGrade += state.grade();
				totalGraded++;
			}
		}

		// With no entries 0f / 0 is NaN, which Math.round turns into 0. Three of four passed
		// gives 75.
		this.percentPassed = Math.round(totalPassed * 100f / entries.size());
		// null when no entry has a best score.
		this.averageGrade = totalGraded == 0 ? null : ((float) totalGrade / totalGraded);
	}
}

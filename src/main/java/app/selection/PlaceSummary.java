package app.selection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaceSummary implements Serializable {
	public final String name;
	public final PlaceType type;
	public final int id;
	public List<SelectionState> entries = new ArrayList<>();

	public int percentFlagged;
	public Float averageValue;

	public PlaceSummary(int id, String name, PlaceType type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	/**
	 * Counts flagged entries and averages the levels of indexed entries.
	 */
	public void summarize() {
		int totalFlagged = 0;
		int totalValued = 0;
		int totalValue = 0;

		for (SelectionState state : this.entries) {
			if (state.isHighlighted()) totalFlagged++;
			if (state.hasIndex()) {
				totalValue += state.currentLevel();
				totalValued++;
			}
		}

		// With no entries 0f / 0 is NaN, which Math.round turns into 0. Three of four flagged
		// gives 75.
		this.percentFlagged = Math.round(totalFlagged * 100f / entries.size());
		// null when no entry has an index.
		this.averageValue = totalValued == 0 ? null : ((float) totalValue / totalValued);
	}
}

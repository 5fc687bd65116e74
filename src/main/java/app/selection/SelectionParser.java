/*
 * Reads a text scenario back into SelectionState objects, where the first line is a tab-separated
 * header and each later line is one stage. parseScenario splits the text into lines and hands each
 * stage line to parseSelection, which uses parseEntries for the comma-separated place lists. A
 * selected field of "=" or "*" is rebuilt from the atlas by populateSelection instead of being
 * read.
 */
package app.selection;

import app.map.style.LayerFlags;
import geo.atlas.Country;
import geo.atlas.PlaceLink;
import geo.atlas.PlaceType;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionParser {
	public static final Charset UTF8 = Charset.forName("UTF-8");

	private Country atlas;

	public SelectionParser(Country atlas) {
		this.atlas = atlas;
	}

	/* File parser functions */

	// Parse selection/label list
	private Map<Integer, LabelPosition> parseEntries(String entries, List<PlaceLink> placeholder) {
		Map<Integer, LabelPosition> result = new HashMap<>();
		if (!entries.isEmpty() && !entries.equals("-")) {
			for (String entryString : entries.split(",")) {
				String[] entryParts = entryString.split(":");
				PlaceType type = PlaceType.valueOf(entryParts[0]);
				Integer value = Integer.valueOf(entryParts[1]);
				placeholder.add(new PlaceLink(type, value));
				if (entryParts.length == 3) {
					result.put(value, LabelPosition.valueOf(entryParts[2]));
				}
			}
			if (result.isEmpty()) {
				// No label
				return null;
			}
			// All entries must carry a label or none may. Duplicate ids also collapse map keys and
			// trip this check.
			if (result.size() != placeholder.size()) {
				throw new IllegalStateException();
			}
			return result.isEmpty() ? null : result;
		}
		return null;
	}

	public PlaceSummary parseScenario(String fileText) {
		String[] stages = fileText.split("\n");
		String[] header = stages[0].split("\t");
		Integer id = Integer.valueOf(header[0]);
		// The header's type is parsed with app.selection.PlaceType, not the geo.atlas PlaceType
		// imported for entries.
		app.selection.PlaceType type = app.selection.PlaceType.valueOf(header[1]);
		String name = header[2];
		PlaceSummary result = new PlaceSummary(id, name, type);
		// Stage numbers start at 1, matching the line's position after the header.
		for (int i = 1; i < stages.length; ++i) {
			result.entries.add(parseSelection(i, stages[i]));
		}
		return result;
	}

	public SelectionState parseSelection(int stage, String text) {
		// The tab fields are id, title, mode, visible, layer flags, selected and labels. Visible
		// is true only for exactly "1".
		String[] parts = text.split("\t");
		Integer id = Integer.valueOf(parts[0]);
		String title = parts[1];
		SelectionState result = new SelectionState(id, stage, title);
		result.mode = SelectionMode.valueOf(parts[2]);
		result.visible = parts[3].equals("1");
		result.layers = new LayerFlags(parts[4]);
		// The labels field fills candidates, and this happens before the selected field is
		// handled.
		result.labelsById = parseEntries(parts[6], result.candidates);
		String selected = parts[5];
		if (selected.equals("=") || selected.equals("*")) {
			result.populateSelection(this.atlas);
		} else {
			// Only the links from selected are kept, and the map parseEntries returns is dropped.
			// A selected list that labels some entries but not all still throws.
			parseEntries(selected, result.selected);
		}
		return result;
	}
}

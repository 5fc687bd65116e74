/*
 * Holds one selection task: candidate and selected place links, display flags, label placements
 * and a best score, with methods that grade a score against the task's capacity. populateSelection
 * fills selected from a Country according to mode, and because capacity multiplies the candidate
 * count by 1 once anything is selected and by 100 before, grades and percents depend on whether
 * that call has run. Grading goes through ZoomLevel, which returns 1 to 5.
 */
package app.selection;

import geo.atlas.Country;
import geo.atlas.County;
import geo.atlas.District;
import geo.atlas.PlaceType;
import geo.atlas.Neighbor;
import geo.atlas.PlaceLink;
import geo.atlas.Region;
import geo.atlas.River;
import geo.atlas.Road;
import scale.Rounding;
import scale.ZoomLevel;
import app.map.style.LayerFlags;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectionState implements Serializable {
    public final String name;

    public int id;
    public int ordinal;
    public SelectionMode mode;

    public List<PlaceLink> candidates = new ArrayList<>();

    public List<PlaceLink> selected = new ArrayList<>();

    public boolean visible = true;

    public LayerFlags layers;
    public boolean locked = true;

    // The grade derived from bestScore ranges from 1 to 5.
    public Integer bestScore = null;
    public Map<Integer, LabelPosition> labelsById;
    public Map<Integer, List<LabelPosition>> groupedLabels;

    /**
     * Defaults are id 0, ordinal 1 and an empty name.
     */
    public SelectionState() {
        this(0, 1, "");
    }

    public SelectionState(int id, int ordinal, String name) {
        this.id = id;
        this.ordinal = ordinal;
        this.name = name;
    }

    /**
     * With capacity 10, a value of 5 gives grade 1, 6 gives 2 and 9 gives 5.
     */
    public int gradeOf(int value) {
        return ZoomLevel.zoomLevel(value, capacity());
    }

    /**
     * Appends to selected without clearing it, so a second call repeats entries; a null mode
     * throws NullPointerException at the switch, and a mode outside the listed cases adds nothing.
     * PlaceType here is the imported geo.atlas one, which shadows the enum of the same name in
     * this package.
     */
    public void populateSelection(Country atlas) {
        switch(mode) {
            case COUNTY_SELECTION_FROM_ALL:
                for (County county : atlas.counties) {
                    selected.add(new PlaceLink(PlaceType.COUNTY, county.id));
                }
                break;
            case REGION_SELECTION_FROM_ALL:
                for (Region region : atlas.regions) {
                    if (region.hasId()) {
                        selected.add(new PlaceLink(PlaceType.REGION, region.id));
                    }
                }
                break;
            case RIVER_SELECTION_FROM_ALL:
                for (River river : atlas.rivers) {
                    if (river.isNavigable()) {
                        selected.add(new PlaceLink(PlaceType.RIVER, river.id));
                    }
                }
                break;
            case ROAD_SELECTION_FROM_ALL:
                for (Road road : atlas.roads) {
                    selected.add(new PlaceLink(PlaceType.ROAD, road.id));
                }
                break;
            case NEIGHBOR_SELECTION_FROM_ALL:
                for(Neighbor n : atlas.neighbors) {
                    if (n.isPolygon()) {
                        selected.add(new PlaceLink(PlaceType.NEIGHBOR, n.id));
                    }
                }
                break;
            case DISTRICT_SELECTION_FROM_ALL:
                for (County county : atlas.counties) {
                    for (District district : county.districts) {
                        selected.add(new PlaceLink(PlaceType.DISTRICT, district.id));
                    }
                }
                break;

            // These modes copy the candidate links as they are instead of reading the atlas.
            case COUNTY_SELECTION:
            case DISTRICT_SELECTION:
            case TOWN_SELECTION:
            case RIVER_SELECTION:
            case ROAD_SELECTION:
            case PEAK_SELECTION:
            case REGION_SELECTION:
                selected.addAll(candidates);
                break;
        }
    }
    public boolean hasSelection() {
        return !selected.isEmpty();
    }
    public int capacity() {
        // percentRemaining(0f) works out to 100 (floorOffset gives 0, inverted to 100), so 10
        // candidates give capacity 10 with a selection and 1000 without; no candidates give 0.
        return candidates.size() * (hasSelection() ? Rounding.booleanToInt(true) : Rounding.percentRemaining(0f));
    }
    public int percentOf(int value) {
        // With capacity 0 the float division gives infinity or NaN, which Math.round turns into
        // Integer.MAX_VALUE for a positive value and 0 for zero.
        return Math.round((value * 100f) / capacity());
    }
    public boolean hasBestScore() {
        return bestScore != null;
    }
    public boolean isPassed() {
        // Grade above 1 means bestScore exceeds capacity / 2 in integer division; with capacity 10, a
        // bestScore of 6 or more.
        return hasBestScore() && ZoomLevel.zoomLevel(bestScore, capacity()) > 1;
    }
    public int percentOfBestScore() {
        return (bestScore == null) ? 0 : percentOf(bestScore);
    }
    public int grade() {
        // Unboxing a null bestScore throws, so check hasBestScore first, as PlaceSummary does.
        return gradeOf(bestScore);
    }
}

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

    public int rank;
    public int divisor;
    public SelectionMode mode;

    public List<PlaceLink> candidates = new ArrayList<>();

    public List<PlaceLink> selected = new ArrayList<>();

    public boolean visible = true;

    public LayerFlags anchor;
    public boolean enabled = true;

    // The level derived from 'index' ranges from 1 to 5.
    public Integer index = null;
    public Map<Integer, LabelPosition> labelsById;
    public Map<Integer, List<LabelPosition>> groupedLabels;

    /**
     * Defaults are rank 0, divisor 1 and an empty name.
     */
    public SelectionState() {
        this(0, 1, "");
    }

    public SelectionState(int rank, int divisor, String name) {
        this.rank = rank;
        this.divisor = divisor;
        this.name = name;
    }

    public int levelOf(int value) {
        return ZoomLevel.zoomLevel(value, capacity());
    }

    /**
     * Appends to selected without clearing it, so a second call adds duplicates. A null mode
     * throws NullPointerException at the switch, and a mode not listed adds nothing.
     */
    public void populateSelection(Country geometry) {
        switch(mode) {
            case COUNTY_SELECTION_FROM_ALL:
                for (County county : geometry.counties) {
                    selected.add(new PlaceLink(PlaceType.COUNTY, county.id));
                }
                break;
            case REGION_SELECTION_FROM_ALL:
                for (Region region : geometry.regions) {
                    if (region.hasId()) {
                        selected.add(new PlaceLink(PlaceType.REGION, region.id));
                    }
                }
                break;
            case RIVER_SELECTION_FROM_ALL:
                for (River river : geometry.rivers) {
                    if (river.isNavigable()) {
                        selected.add(new PlaceLink(PlaceType.RIVER, river.id));
                    }
                }
                break;
            case ROAD_SELECTION_FROM_ALL:
                for (Road road : geometry.roads) {
                    selected.add(new PlaceLink(PlaceType.ROAD, road.id));
                }
                break;
            case NEIGHBOR_SELECTION_FROM_ALL:
                for(Neighbor n : geometry.neighbors) {
                    if (n.isPolygon()) {
                        selected.add(new PlaceLink(PlaceType.NEIGHBOR, n.id));
                    }
                }
                break;
            case DISTRICT_SELECTION_FROM_ALL:
                for (County county : geometry.counties) {
                    for (District district : county.districts) {
                        selected.add(new PlaceLink(PlaceType.DISTRICT, district.id));
                    }
                }
                break;

            case COUNTY_SELECTION:
            case DISTRICT_SELECTION:
            case TOWN_SELECTION:
            case RIVER_SELECTION:
            case ROAD_SELECTION:
            case PEAK_SELECTION:
            case REGION_SELECTION:
                // Candidates are copied as they stand, with no filtering.
                selected.addAll(candidates);
                break;
        }
    }
    public boolean hasSelection() {
        return !selected.isEmpty();
    }
    public int capacity() {
        boolean isFlaggable = hasSelection();
        // The multiplier is 1 when something is selected and percentRemaining(0), which is 100,
        // otherwise. So 4 candidates give 4, or 400 with no selection.
        return candidates.size() * (isFlaggable ? Rounding.booleanToInt(true) : Rounding.percentRemaining(0f));
    }
    public int percentOf(int value) {
        // With no candidates capacity is 0. The float division then yields Infinity or NaN, which
        // Math.round turns into Integer.MAX_VALUE or 0.
        return Math.round((value * 100f) / capacity());
    }
    public boolean hasIndex() {
        return index != null;
    }
    public boolean isHighlighted() {
        // Level above 1 means index exceeds capacity / 2 in integer division; with capacity 10, an
        // index of 6 or more.
        return hasIndex() && ZoomLevel.zoomLevel(index, capacity()) > 1;
    }
    public int percentOfIndex() {
        return (index == null) ? 0 : percentOf(index);
    }
    public int currentLevel() {
        // Unboxing a null index throws, so check hasIndex first, as PlaceSummary does.
        return levelOf(index);
    }
}

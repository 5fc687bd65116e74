/*
 * Picks random places of one kind from the atlas and wraps them in a SelectionState whose mode
 * depends on the arguments. Towns, rivers, peaks, roads and regions are grouped into buckets by a
 * numeric level, and each bucket is shuffled. A RandomAllocator then decides which level each pick
 * comes from, and the selector takes items off the front of those buckets. Areas skip the
 * allocator and sample one shuffled list directly. Every public method ends by calling
 * populateSelection, and only peaks keep an index between calls.
 */
package app.selection;

import app.map.style.LayerFlags;
import geo.atlas.Country;
import geo.atlas.County;
import geo.atlas.District;
import geo.atlas.Neighbor;
import geo.atlas.Peak;
import geo.atlas.PlaceLink;
import geo.atlas.PlaceType;
import geo.atlas.Region;
import geo.atlas.River;
import geo.atlas.Road;
import geo.atlas.Town;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds a SelectionState whose candidates are drawn at random from the atlas, grouped into level
 * buckets by rank, altitude, order or class. Each result's layers object is the selector's own
 * layers object, not a copy, so a set call on one result's layers also changes every result
 * built after it.
 */
public class CandidateSelector {
	private final Country atlas;
	/**
	 * The county, district, river, lake and road layers switched on by the selection methods are
	 * set on this object, so they stay on for later results too.
	 */
	private final LayerFlags layers;

	public CandidateSelector(Country atlas, LayerFlags layers) {
		this.atlas = atlas;
		this.layers = layers;
	}

	private SelectionState newResult() {
		SelectionState result = new SelectionState();
		result.layers = layers;
		return result;
	}

	/**
	 * Filled once, on the first selectPeaks call. It holds one list per rank from mediumLevelStart
	 * to mediumLevelEnd inclusive, and a rank's list is at index rank - mediumLevelStart.
	 */
	private List<List<Peak>> peaksByLevel;
	/**
	 * Holds the size of each peaksByLevel list at indexing time, in the same order. It is set in
	 * the same call as peaksByLevel, so it is non-null exactly when that list is.
	 */
	private int[] peakCounts;

	/**
	 * Scans every region once per rank, so the cost is ranks times peaks. Peaks whose rank lies
	 * outside the medium range end up in no bucket.
	 */
	private void indexPeaks() {
		peaksByLevel = new ArrayList<>();
		for (int rank = LabelSizes.mediumLevelStart; rank <= LabelSizes.mediumLevelEnd; ++rank) {
			List<Peak> peaks = new ArrayList<>();
			for (Region region : this.atlas.regions) {
				for (Peak peak : region.peaks) {
					if (peak.rank == rank) {
						peaks.add(peak);
					}
				}
			}
			peaksByLevel.add(peaks);
		}
		// Original counts are kept; callers pass a copy to the allocator
		peakCounts = new int[LabelSizes.mediumLevelEnd - LabelSizes.mediumLevelStart + 1];
		for (int i = 0; i < peaksByLevel.size(); ++i) {
			peakCounts[i] = peaksByLevel.get(i).size();
		}
	}

	/* Neighbor, county and district selection */
	public SelectionState selectAreas(int count, int areaType) {
		// areaType picks the kind: 1 for neighbors, 2 and 3 for counties, 4 and 5 for districts.
		// Any other value leaves candidates empty and the mode as SelectionState set it, yet
		// populateSelection still runs.
		SelectionState result = newResult();
		if (areaType == 1) { // Neighbors
			List<Neighbor> neighbors = new ArrayList<>();
			for (Neighbor neighbor : this.atlas.neighbors) {
				// Only neighbors that are polygons can be drawn.
				if (neighbor.isPolygon()) {
					neighbors.add(neighbor);
				}
			}
			// Shuffling and then taking the first count items gives a random sample with no
			// repeats. When fewer items exist, all are taken, and a count of 0 or less takes none.
			Collections.shuffle(neighbors);
			for (int i = 0; i < count && i < neighbors.size(); ++i) {
				result.candidates.add(new PlaceLink(PlaceType.NEIGHBOR, neighbors.get(i).id));
			}
			result.mode = SelectionMode.NEIGHBOR_SELECTION_FROM_ALL;
			result.visible = false;
		} else if (areaType == 2 || areaType == 3) { // Counties
			// Copying before shuffling keeps the atlas's own county list in its order.
			List<County> allCounties = new ArrayList<>(this.atlas.counties);
			Collections.shuffle(allCounties);
			for (int i = 0; i < count && i < allCounties.size(); ++i) {
				result.candidates.add(new PlaceLink(PlaceType.COUNTY, allCounties.get(i).id));
			}
			if (areaType == 2) {
				result.mode = SelectionMode.COUNTY_SELECTION;
			} else {
				// The FROM_ALL variants hide the result and switch on the matching layer in the
				// shared layers object.
				result.mode = SelectionMode.COUNTY_SELECTION_FROM_ALL;
				result.visible = false;
				result.layers.setCounties(true);
			}
		} else if (areaType == 4 || areaType == 5) { // Districts
			// Districts from all counties are pooled into one flat list, so each district has the
			// same chance whatever county it belongs to.
			List<District> allDistricts = new ArrayList<>();
			for (County county : this.atlas.counties) {
				allDistricts.addAll(county.districts);
			}
			Collections.shuffle(allDistricts);
			for (int i = 0; i < count && i < allDistricts.size(); ++i) {
				result.candidates.add(new PlaceLink(PlaceType.DISTRICT, allDistricts.get(i).id));
			}
			if (areaType == 4) {
				result.mode = SelectionMode.DISTRICT_SELECTION;
			} else {
				result.mode = SelectionMode.DISTRICT_SELECTION_FROM_ALL;
				result.visible = false;
				result.layers.setDistricts(true);
			}
		}
		result.populateSelection(this.atlas);
		return result;
	}

	/* Small scale town selection */
	public SelectionState selectTowns(int count, boolean preview, int scaleIndex) {
		SelectionState result = newResult();
		List<List<Town>> townsByAltitude = new ArrayList<>();
		// Builds one bucket per altitude from smallLevelStart to smallLevelEnd inclusive, walking
		// every town in every district of every county for each altitude.
		for (int altitude = LabelSizes.smallLevelStart; altitude <= LabelSizes.smallLevelEnd; ++altitude) {
			List<Town> townsInAlt = new ArrayList<>();
			for (County county : this.atlas.counties) {
				for (District district : county.districts) {
					for (Town town : district.towns) {
						if (town.altitude == altitude) {
							townsInAlt.add(town);
						}
					}
				}
			}
			// Shuffling here makes the head of each bucket a random town, which the pick loop
			// below relies on.
			Collections.shuffle(townsInAlt);
			townsByAltitude.add(townsInAlt);
		}
		// Unlike peakCounts, this array is rebuilt on every call, so it is handed to the allocator
		// without a copy.
		int[] altitudeCounts = new int[
		LabelSizes.smallLevelEnd - LabelSizes.smallLevelStart + 1];
		for (int i = 0; i < townsByAltitude.size(); ++i) {
			altitudeCounts[i] = townsByAltitude.get(i).size();
		}
		// scaleIndex chooses a label size, and its height and width feed the allocator.
		LabelSizes.LabelSize labelSize = LabelSizes.smallLabelSizes.get(scaleIndex);
		RandomAllocator allocator = new RandomAllocator(labelSize.height);
		List<Integer> altitudes = allocator.allocate(count, altitudeCounts, labelSize.width, LabelSizes.smallLevelStart,
				LabelSizes.smallLevelEnd);
		// The allocator returns one level value per pick, and subtracting smallLevelStart turns it
		// into a bucket index: a value of smallLevelStart + 2 reads bucket 2. Taking get(0) and
		// then remove(0) consumes the head, so no town is picked twice in one call.
		for (int i = 0; i < count && i < altitudes.size(); ++i) {
			result.candidates
					.add(new PlaceLink(PlaceType.TOWN, townsByAltitude.get(altitudes.get(i) - LabelSizes.smallLevelStart).get(0).id));
			townsByAltitude.get(altitudes.get(i) - LabelSizes.smallLevelStart).remove(0);
		}
		// preview true gives TOWN_SELECTION, and false gives TOWN_POSITION.
		result.mode = preview ? SelectionMode.TOWN_SELECTION : SelectionMode.TOWN_POSITION;
		result.populateSelection(atlas);
		return result;
	}

	/* Medium scale river selection */
	public SelectionState selectRivers(int count, int scaleIndex) {
		SelectionState result = newResult();
		List<List<River>> riversByOrder = new ArrayList<>();
		// Only navigable rivers are eligible, and their orders run from mediumScaleStart to
		// largeLevelEnd inclusive.
		for (int order = LabelSizes.mediumScaleStart; order <= LabelSizes.largeLevelEnd; ++order) {
			List<River> riversInOrder = new ArrayList<>();
			for (River river : this.atlas.rivers) {
				if (river.order == order && river.isNavigable()) {
					riversInOrder.add(river);
				}
			}
			Collections.shuffle(riversInOrder);
			riversByOrder.add(riversInOrder);
		}
		int[] orderCounts = new int[
		LabelSizes.largeLevelEnd - LabelSizes.mediumScaleStart + 1];
		for (int i = 0; i < riversByOrder.size(); ++i) {
			orderCounts[i] = riversByOrder.get(i).size();
		}
		// Rivers use the no-argument allocator with a float scale from mediumLabelScales instead
		// of a label width and height.
		RandomAllocator allocator = new RandomAllocator();
		float scale = LabelSizes.mediumLabelScales.get(scaleIndex);
		List<Integer> orders = allocator.allocate(count, orderCounts, scale, LabelSizes.mediumScaleStart,
				LabelSizes.largeLevelEnd);
		for (int i = 0; i < count && i < orders.size(); ++i) {
			result.candidates
					.add(new PlaceLink(PlaceType.RIVER, riversByOrder.get(orders.get(i) - LabelSizes.mediumScaleStart).get(0).id));
			riversByOrder.get(orders.get(i) - LabelSizes.mediumScaleStart).remove(0);
		}
		// Scale indexes up to mediumScaleMid give a visible RIVER_SELECTION, and higher ones give
		// a hidden FROM_ALL selection.
		if (scaleIndex <= LabelSizes.mediumScaleMid) {
			result.mode = SelectionMode.RIVER_SELECTION;
		} else {
			result.mode = SelectionMode.RIVER_SELECTION_FROM_ALL;
			result.visible = false;
		}
		result.populateSelection(this.atlas);
		// Rivers and lakes are turned on in the layers for both modes, after populateSelection has
		// run.
		result.layers.setRivers(true);
		result.layers.setLakes(true);
		return result;
	}

	/* Mountain peak selection */
	public SelectionState selectPeaks(int count, boolean preview, int scaleIndex) {
		// The peak index is built lazily on the first call and reused afterwards, so peaks added
		// to the atlas later are not seen.
		if (this.peaksByLevel == null) {
			indexPeaks();
		}
		SelectionState result = newResult();
		LabelSizes.LabelSize labelSize = LabelSizes.mediumLabelSizes.get(scaleIndex);
		RandomAllocator allocator = new RandomAllocator(labelSize.height);
		int[] peakcounts = this.peakCounts;
		List<Integer> peakLevels = allocator.allocate(count, Arrays.copyOf(peakcounts, peakcounts.length), labelSize.width,
				LabelSizes.mediumLevelStart, LabelSizes.mediumLevelEnd);
		// A null entry marks a bucket not yet touched in this call. The first touch shuffles the
		// cached list in place and starts its cursor at 0. For example, levels [r, r, r+1] shuffle
		// bucket r once and take its indexes 0 and 1, then shuffle bucket r+1 and take index 0.
		Integer[] peaksUsed = new Integer[LabelSizes.mediumLevelEnd - LabelSizes.mediumLevelStart + 1];
		for (int i = 0; i < count && i < peakLevels.size(); ++i) {
			int peakLevel = peakLevels.get(i) - LabelSizes.mediumLevelStart;
			List<Peak> peaks = this.peaksByLevel.get(peakLevel);
			if (peaksUsed[peakLevel] == null) {
				// The cached lists are shared across calls, so reshuffling on first use varies the
				// picks from call to call. Advancing a cursor instead of removing items keeps the
				// cache whole.
				Collections.shuffle(peaks);
				peaksUsed[peakLevel] = 0;
			}
			result.candidates.add(new PlaceLink(PlaceType.PEAK, peaks.get(peaksUsed[peakLevel]).id));
			peaksUsed[peakLevel]++;
		}
		result.mode = preview ? SelectionMode.PEAK_SELECTION : SelectionMode.PEAK_POSITION;
		result.populateSelection(this.atlas);
		return result;
	}

	/* Large scale road selection */

	public SelectionState selectRoads(int count, int scaleIndex) {
		SelectionState result = newResult();
		List<List<Road>> roadsByClass = new ArrayList<>();
		// Road classes run from largeLevelStart to largeLevelMax inclusive. Beyond largeScaleMid,
		// the result is hidden and roads are turned on in the layers.
		for (int roadClass = LabelSizes.largeLevelStart; roadClass <= LabelSizes.largeLevelMax; ++roadClass) {
			List<Road> roadsInClass = new ArrayList<>();
			// Each road class from largeLevelStart to largeLevelMax gets one bucket, filled by a
			// full pass over the atlas roads.
			for (Road road : this.atlas.roads) {
				if (road.roadClass == roadClass) {
					roadsInClass.add(road);
				}
			}
			Collections.shuffle(roadsInClass);
			roadsByClass.add(roadsInClass);
		}
		int[] roadClassCounts = new int[
		LabelSizes.largeLevelMax - LabelSizes.largeLevelStart + 1];
		for (int i = 0; i < roadsByClass.size(); ++i) {
			roadClassCounts[i] = roadsByClass.get(i).size();
		}
		LabelSizes.LabelSize labelSize = LabelSizes.largeLabelSizes
				.get(scaleIndex);
		RandomAllocator allocator = new RandomAllocator(labelSize.height);
		List<Integer> roadClasses = allocator.allocate(count, roadClassCounts, labelSize.width, LabelSizes.largeLevelStart,
				LabelSizes.largeLevelMax);
		// Bucket index is the returned class minus largeLevelStart, and removing the head keeps
		// one road from being drawn twice in a call.
		for (int i = 0; i < count && i < roadClasses.size(); ++i) {
			result.candidates.add(new PlaceLink(PlaceType.ROAD,
					roadsByClass.get(roadClasses.get(i) - LabelSizes.largeLevelStart).get(0).id));
			roadsByClass.get(roadClasses.get(i) - LabelSizes.largeLevelStart).remove(0);
		}
		if (scaleIndex <= LabelSizes.largeScaleMid) {
			result.mode = SelectionMode.ROAD_SELECTION;
		} else {
			result.mode = SelectionMode.ROAD_SELECTION_FROM_ALL;
			result.visible = false;
			result.layers.setRoads(true);
		}
		result.populateSelection(this.atlas);
		return result;
	}

	/* Small and medium scale region selection */

	public SelectionState selectRegions(int count, int scaleIndex) {
		SelectionState result = newResult();
		List<List<Region>> regionsByOrder = new ArrayList<>();
		for (int order = LabelSizes.smallScaleStart; order <= LabelSizes.mediumLevelEnd; ++order) {
			List<Region> regionsInOrder = new ArrayList<>();
			for (Region region : this.atlas.regions) {
				// Only regions that report an id are eligible, across orders smallScaleStart to
				// mediumLevelEnd inclusive.
				if (region.order == order && region.hasId()) {
					regionsInOrder.add(region);
				}
			}
			Collections.shuffle(regionsInOrder);
			regionsByOrder.add(regionsInOrder);
		}
		int[] regionCounts = new int[
		LabelSizes.mediumLevelEnd - LabelSizes.smallScaleStart + 1];
		for (int i = 0; i < regionsByOrder.size(); ++i) {
			regionCounts[i] = regionsByOrder.get(i).size();
		}
		// Like rivers, regions use the no-argument allocator with a float scale, here from
		// smallLabelScales.
		RandomAllocator allocator = new RandomAllocator();
		float scale = LabelSizes.smallLabelScales.get(scaleIndex);
		List<Integer> regions = allocator.allocate(count, regionCounts, scale, LabelSizes.smallScaleStart,
				LabelSizes.mediumLevelEnd);
		for (int i = 0; i < count && i < regions.size(); ++i) {
			result.candidates.add(
					new PlaceLink(PlaceType.REGION, regionsByOrder.get(regions.get(i) - LabelSizes.smallScaleStart).get(0).id));
			regionsByOrder.get(regions.get(i) - LabelSizes.smallScaleStart).remove(0);
		}
		// Scale indexes up to smallScaleMid give REGION_SELECTION, and higher ones give
		// REGION_SELECTION_FROM_ALL.
		result.mode = scaleIndex <= LabelSizes.smallScaleMid ? SelectionMode.REGION_SELECTION : SelectionMode.REGION_SELECTION_FROM_ALL;
		result.populateSelection(atlas);
		return result;
	}

}

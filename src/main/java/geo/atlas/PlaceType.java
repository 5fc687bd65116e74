/*
 * Maps each kind of place to a linear search of a loaded Country by id; PlaceLink uses this to
 * resolve references. Each constant scans the list that holds its kind and returns the first
 * match, or null when there is none.
 */
package geo.atlas;

public enum PlaceType {
	TOWN {
		// Towns exist only under districts, so this walks counties, then districts, then towns,
		// and a miss scans the whole tree.
		@Override
		public Place findById(Country country, int id) {
			for (County county : country.counties) {
				for (District district : county.districts)
					for (Town town : district.towns) {
						if (town.id == id)
							return town;
					}
			}
			return null;
		}
	},
	RIVER {
		@Override
		public Place findById(Country country, int id) {
			for (River river : country.rivers) {
				if (river.id == id)
					return river;
			}
			return null;
		}
	},
	ROAD {
		@Override
		public Place findById(Country country, int id) {
			for (Road road : country.roads) {
				if (road.id == id)
					return road;
			}
			return null;
		}
	},
	COUNTY {
		@Override
		public Place findById(Country country, int id) {
			for (County county : country.counties) {
				if (county.id == id)
					return county;
			}
			return null;
		}
	},
	DISTRICT {
		@Override
		public Place findById(Country country, int id) {
			// Districts are stored only inside counties, so the outer loop over counties is
			// needed.
			for (County county : country.counties) {
				for (District district : county.districts)
					if (district.id == id)
						return district;
			}
			return null;
		}
	},
	NEIGHBOR {
		@Override
		public Place findById(Country country, int id) {
			for (Neighbor neighbor : country.neighbors) {
				if (neighbor.id == id)
					return neighbor;
			}
			return null;
		}
	},
	REGION {
		@Override
		public Place findById(Country country, int id) {
			for (Region region : country.regions) {
				if (region.id == id)
					return region;
			}
			return null;
		}
	},
	PEAK {
		@Override
		public Place findById(Country country, int id) {
			// Peaks live only inside regions, including the bare regions the loader makes for
			// peaks whose region row is absent.
			for (Region region : country.regions) {
				for (Peak peak : region.peaks)
					if (peak.id == id)
						return peak;
			}
			return null;
		}
	};

	abstract public Place findById(Country country, int id);
}

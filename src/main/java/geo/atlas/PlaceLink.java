/*
 * A serializable reference to a place by kind and id that looks the place up in a Country on
 * demand and keeps the result.
 */
package geo.atlas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaceLink implements Serializable {
	public final PlaceType type;
	public final int id;
	/**
	 * Transient, so a deserialized link searches again on its first resolve.
	 */
	private transient Place cached;

	public PlaceLink(PlaceType type, int id) {
		this.type = type;
		this.id = id;
	}

	public static List<Place> resolveAll(Country country, List<PlaceLink> links) {
		List<Place> result = new ArrayList<Place>();
		for (PlaceLink link : links) {
			result.add(link.resolve(country));
		}
		return result;
	}

	public Place resolve(Country country) {
		// A null result is not kept, so a miss repeats the search on every call.
		if (cached == null)
			cached = type.findById(country, id);
		return cached;
	}
}

/*
 * Fills a Country with a fixed name, origin, grid scale and size, bounds and flat elevation. Its
 * key also names the folder MapLoader reads from.
 */
package geo.atlas;

import geo.BoundingBox;
import geo.Point2;

public class HungaryCountryLoader implements CountryLoader {

	@Override
	public String getKey() {
		return "hungary";
	}

	@Override
	public void populate(Country country) {
		country.name = "Magyarország";
		country.origin = new Point2(45.32065f, 15.113016f);
		country.scaleX = 9.839964f;
		country.scaleY = 6.8975096f;
		country.mapWidth = 3211;
		country.mapHeight = 1922;
		country.bounds = new BoundingBox(48.656f, 45.665f, 16.0f, 23.0f);
		country.flatElevation = 80;
	}

}

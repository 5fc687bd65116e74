/*
 * Supplies a country's fixed frame and the key naming its data folder.
 */
package geo.atlas;

public interface CountryLoader {
	String getKey();
	void populate(Country country);
}

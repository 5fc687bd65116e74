/*
 * Fills a colour table from green lowland through yellows and browns to dark brown over 1401
 * entries, then repeats the last colour up to the end.
 */
package app.map.elevation;

public class TerrainColors extends ColorTable {
	public TerrainColors() {
		addColor(112, 163, 86);
		// This gradient starts from the same colour, so it holds that colour for 100 entries.
		addGradient(100, 112, 163, 86, true);
		addGradient(50, 154, 191, 52, true);
		addGradient(50, 207, 216, 101, true);
		addGradient(100, 241, 216, 149, true);
		addGradient(100, 235, 197, 114, true);
		addGradient(100, 224, 154, 92, true);
		addGradient(200, 207, 140, 85, true);
		addGradient(200, 161, 119, 81, true);
		addGradient(500, 136, 96, 61, true);
		addGradient(100, 100, 60, 40, true);

		fillRemaining();
	}
}

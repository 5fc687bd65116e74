package app.map.style;

import java.io.Serializable;

/**
 * Layer switches, all on by default.
 */
public class LayerFlags implements Serializable {
	private boolean terrain = true;

	private boolean districts = true;

	private boolean rivers = true;

	private boolean lakes = true;

	private boolean counties = true;

	private boolean metros = true;

	private boolean neighbors = true;

	private boolean roads = true;

	private boolean cities = true;

	private boolean waterways = true;

	public LayerFlags() {
	}

	/**
	 * A flag is on only if its letter appears anywhere in the code. Order and other characters are
	 * ignored, so an empty code turns every layer off.
	 */
	public LayerFlags(String code) {
		this.terrain = code.contains("T");
		this.rivers = code.contains("R");
		this.districts = code.contains("D");
		this.lakes = code.contains("L");
		this.counties = code.contains("C");
		this.metros = code.contains("M");
		this.cities = code.contains("J");
		this.neighbors = code.contains("N");
		this.roads = code.contains("X");
		this.waterways = code.contains("W");
	}

	public boolean getCities() {
		return this.cities;
	}

	public boolean getCounties() {
		return this.counties;
	}

	public boolean getDistricts() {
		return this.districts;
	}

	public boolean getLakes() {
		return this.lakes;
	}

	public boolean getMetros() {
		return this.metros;
	}

	public boolean getNeighbors() {
		return this.neighbors;
	}

	public boolean getRivers() {
		return this.rivers;
	}

	public boolean getRoads() {
		return this.roads;
	}

	public boolean getTerrain() {
		return this.terrain;
	}

	public boolean getWaterways() {
		return this.waterways;
	}

	public void setCities(boolean cities) {
		this.cities = cities;
	}

	public void setDistricts(boolean districts) {
		this.districts = districts;
	}

	public void setLakes(boolean lakes) {
		this.lakes = lakes;
	}

	/**
	 * Roads has no setter of its own. Outside the string constructor it only changes here,
	 * together with metros.
	 */
	public void setMetros(boolean metros) {
		this.metros = metros;
		this.roads = metros;
	}

	public void setRivers(boolean rivers) {
		this.rivers = rivers;
	}

	public void setTerrain(boolean terrain) {
		this.terrain = terrain;
	}

	public void setWaterways(boolean waterways) {
		this.waterways = waterways;
	}

	@Override
	public String toString() {
		// Always ten characters, with '-' for an off layer. The string constructor reads this form
		// back to the same flags.
		return (getTerrain() ? "T" : "-") + (getRivers() ? "R" : "-") + (getDistricts() ? "D" : "-")
				+ (getLakes() ? "L" : "-") + (getCounties() ? "C" : "-") + (getMetros() ? "M" : "-")
				+ (getCities() ? "J" : "-") + (getNeighbors() ? "N" : "-") + (getRoads() ? "X" : "-")
				+ (getWaterways() ? "W" : "-");
	}
}

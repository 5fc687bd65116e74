/*
 * Holds on/off switches for each map layer, all on by default, and converts them to and from a
 * short letter code with one letter per layer. The setters change single layers, and the counties
 * setter also switches the capital. Border and neighbors change only through the letter code.
 */
package app.map.style;

import java.io.Serializable;

public class LayerFlags implements Serializable {
	private boolean terrain = true;

	private boolean mainRiver = true;

	private boolean rivers = true;

	private boolean lakes = true;

	private boolean border = true;

	private boolean counties = true;

	private boolean neighbors = true;

	private boolean capital = true;

	private boolean districts = true;

	private boolean roads = true;

	public LayerFlags() {
	}

	/**
	 * A layer is on only if its letter appears anywhere in the code, so order and extra characters
	 * don't matter but case does; "TRL" turns on terrain, rivers and lakes and turns everything
	 * else off.
	 */
	public LayerFlags(String code) {
		this.terrain = code.contains("T");
		this.rivers = code.contains("R");
		this.mainRiver = code.contains("D");
		this.lakes = code.contains("L");
		this.border = code.contains("C");
		this.counties = code.contains("M");
		this.districts = code.contains("J");
		this.neighbors = code.contains("N");
		this.capital = code.contains("X");
		this.roads = code.contains("W");
	}

	public boolean getDistricts() {
		return this.districts;
	}

	public boolean getBorder() {
		return this.border;
	}

	public boolean getMainRiver() {
		return this.mainRiver;
	}

	public boolean getLakes() {
		return this.lakes;
	}

	public boolean getCounties() {
		return this.counties;
	}

	public boolean getNeighbors() {
		return this.neighbors;
	}

	public boolean getRivers() {
		return this.rivers;
	}

	public boolean getCapital() {
		return this.capital;
	}

	public boolean getTerrain() {
		return this.terrain;
	}

	public boolean getRoads() {
		return this.roads;
	}

	public void setDistricts(boolean districts) {
		this.districts = districts;
	}

	public void setMainRiver(boolean mainRiver) {
		this.mainRiver = mainRiver;
	}

	public void setLakes(boolean lakes) {
		this.lakes = lakes;
	}

	/**
	 * Capital has no setter of its own. Outside the string constructor it only changes here,
	 * together with counties.
	 */
	public void setCounties(boolean counties) {
		this.counties = counties;
		this.capital = counties;
	}

	public void setRivers(boolean rivers) {
		this.rivers = rivers;
	}

	public void setTerrain(boolean terrain) {
		this.terrain = terrain;
	}

	public void setRoads(boolean roads) {
		this.roads = roads;
	}

	@Override
	public String toString() {
		return (getTerrain() ? "T" : "-") + (getRivers() ? "R" : "-") + (getMainRiver() ? "D" : "-")
				+ (getLakes() ? "L" : "-") + (getBorder() ? "C" : "-") + (getCounties() ? "M" : "-")
				+ (getDistricts() ? "J" : "-") + (getNeighbors() ? "N" : "-") + (getCapital() ? "X" : "-")
				+ (getRoads() ? "W" : "-");
	}
}

/*
 * A town point from one towns.txt row, with its district id, population and altitude.
 */
package geo.atlas;

public class Town implements Located {
	public int id;
	public String name;
	public int districtId;
	public float latitude;
	public float longitude;
	public int population;
	public int altitude;
	public String code;

	public Town() {
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return getName();
	}

	@Override
	public float getLatitude() {
		return latitude;
	}

	@Override
	public float getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		// Prints the id, a space, then the name; id 12 named Alpha gives 12 Alpha.
		return id + " " + name;
	}

	@Override
	public String getCode() {
		return code;
	}

}

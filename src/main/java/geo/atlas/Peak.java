/*
 * A summit read from one peaks.txt row and tied to its region by regionId, with altitude, rank and
 * code.
 */
package geo.atlas;

public class Peak implements Located {
	public int id;
	public int regionId;
	public String name;
	public int rank;
	public float latitude;
	public float longitude;
	public int altitude;
	public String code;

	public Peak() {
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
		// The display name is just the name.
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
	public String getCode() {
		return code;
	}
	
}

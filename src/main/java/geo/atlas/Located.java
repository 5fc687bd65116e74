/*
 * A place given by one latitude and longitude.
 */
package geo.atlas;

public interface Located extends Place {
	float getLatitude();
	float getLongitude();
}

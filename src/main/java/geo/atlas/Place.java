/*
 * The identity shared by all map places: id, name, display name and code.
 */
package geo.atlas;

public interface Place {

	int getId();
	String getName();
	String getDisplayName();
	String getCode();
}

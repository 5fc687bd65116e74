/*
 * Lists the six kinds of place this package distinguishes.
 */
package app.selection;

public enum PlaceType {
    GOVERNMENT, RIVER, PEAK, REGION, TOWN, ROAD
}

/*
 * Draws a map bitmap with game markers and a movable crosshair on an Android view, and works out
 * which solution or possibility the crosshair currently selects. Each crosshair move (touch,
 * moveCrosshair or moveCrosshairToLatLon) reruns the solution and possibility searches, stores the
 * chosen indices, calls the listeners and invalidates the view. onDraw then centres the bitmap,
 * draws the part of it given by viewport, then the markers, then the crosshair. Zooming runs a
 * ValueAnimator that interpolates the bitmap viewport and the converter's geographic bounds
 * together, keeping the crosshair on its latitude and longitude. Most methods use the converter,
 * overlay factory and crosshair that the first setMapImage call creates.
 */
package privotro.gui.android.activities.game;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import core.util.debug.Profiler;
import common.util.function.Callback;
import geo.BoundingBox;
import geo.GeoUtils;
import geo.Viewport;
import geo.atlas.County;
import geo.atlas.Located;
import geo.atlas.Neighbor;
import geo.atlas.Place;
import geo.atlas.River;
import geo.atlas.ShapedPlace;
import geo.atlas.TypedPlace;
import app.selection.LabelPosition;
import app.map.grid.PolygonGrid;
import privotro.gui.android.draw.MarkerState;
import privotro.gui.android.draw.PathLayer;
import privotro.gui.android.draw.Painter;
import privotro.gui.android.draw.label.BaseMarkerRenderer;
import privotro.gui.android.draw.label.DrawStyle;
import privotro.gui.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MapView extends View {
    /**
     * Passed to findNearestPointWithin as the starting minimum distance, so a point must be
     * strictly closer than this many kilometres to be selected.
     */
    private static final int SELECT_RADIUS_KM = 30;
    /**
     * Converted to pixels with converter.scaleToPixels before being handed to the nearest-edge
     * search for shaped places.
     */
    private static final int BORDER_SELECT_RADIUS_KM = 15;
    private static final long ZOOM_DELAY_MS = 400;

    /**
     * Holds the running or last zoom animation; setZoomed ignores every request while it is still
     * running.
     */
    private ValueAnimator zoomAnimator;

    /**
     * Set by setMapImage and cleared by disableDrawing; when false, drawContent draws no markers,
     * but the bitmap and crosshair are still drawn.
     */
    private boolean mapReady = false;
    protected boolean showPossibilities;
    protected Bitmap mapBitmap;
    protected Viewport converter;
    protected OverlayFactory overlay;
    protected Rect viewport;     // visible part of the map bitmap
    protected Rect fullBounds;   // full-scale map bounds
    protected BoundingBox fullMapBounds;  // geographic bounds of the full map
    protected MapCursor crosshair;
    protected Place selectedItem;
    protected Round selectedRound;
    protected Scorable selectedState;
    protected List<Place> solutionItems;
    protected List<Scorable> solutionStates = new ArrayList<>();
    /**
     * -1 means nothing is selected; otherwise this index points into solutionItems and into each
     * round's scores list.
     */
    protected int selectedSolutionIndex = -1;
    protected List<Scorable> selectedSolutionStates = new ArrayList<>();
    protected List<Round> solutionRounds;
    protected List<Place> possibilityItems;
    protected int selectedPossibilityIndex = -1;
    /**
     * GeoUtils.nearestEdgeDistance writes into scratchPoint for each shape, and findClosestPoint
     * copies the best result into nearestPoint, which updateCrosshairFor later uses to snap onto a
     * shaped place.
     */
    protected int[] scratchPoint = new int[2];
    protected int[] nearestPoint = new int[2];
    /**
     * Label corner per place id, plus the corners allowed for that id; both are set only through
     * setCorners.
     */
    protected Map<Integer, LabelPosition> corners;
    protected Map<Integer, List<LabelPosition>> possibleCorners;
    private DpadKeyListener keyListener = new DpadKeyListener(this);

    /**
     * zoomTarget is the bitmap rectangle shown when fully zoomed and zoomStartBounds its
     * geographic bounds; both are kept after zooming out because the reverse animation
     * interpolates back from them.
     */
    protected boolean zoomed = false;
    protected Rect zoomTarget;
    protected BoundingBox zoomStartBounds;

    // Callback for when the item selection changes
    protected Callback<Integer> solutionSelectionListener;
    /**
     * Receives the possibility index, or null when the crosshair selects none.
     */
    protected Callback<Integer> possibilitySelectionListener;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * None of the constructors create the converter, overlay or crosshair; setMapImage does that.
     */
    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts from the corner facing the guess point, then takes the first of that corner's
     * neighbours allowed for this place id; if none is allowed, it uses the first allowed corner.
     * possibleCorners must hold a non-empty list for the id, and selectedState must be a
     * ScoredPoint because of the cast.
     */
    private LabelPosition cornerOf(Located loc1) {
        // Where are we relative to the selected point?
        LabelPosition preferred = cornerAgainst(loc1, (ScoredPoint) selectedState);

        boolean found = false;
        List<LabelPosition> possible = possibleCorners.get(loc1.getId());
        for (LabelPosition corner : preferred.getNeighbors()) {
            if (possible.contains(corner)) {
                preferred = corner;
                found = true;
                break;
            }
        }
        if (!found) {
            preferred = possible.get(0);
        }
        return preferred;
    }

    /**
     * Ties fall to bottom and left. Example: a place at (10, 20) against a point at (12, 18) gives latDiff -2 and lonDiff
     * 2, so BOTTOMRIGHT.
     */
    private LabelPosition cornerAgainst(Located loc1, ScoredPoint loc2) {
        float latDiff = loc1.getLatitude() - loc2.lat;
        float lonDiff = loc1.getLongitude() - loc2.lon;

        if (latDiff <= 0 && lonDiff <= 0) {
            return LabelPosition.BOTTOMLEFT;

        } else if (latDiff > 0 && lonDiff <= 0) {
            return LabelPosition.TOPLEFT;

        } else if (latDiff <= 0 && lonDiff > 0) {
            return LabelPosition.BOTTOMRIGHT;
        }
        // Reached only when both differences are positive.
        return LabelPosition.TOPRIGHT;
    }

    /**
     * Passes null as the correctness flag; flags choose the layers drawn by drawWithPainter.
     */
    private void drawItem(Canvas canvas, Place item,
                          List<Scorable> items, MarkerState state, int flags) {
        drawItemWithFlag(canvas, item, items, state, flags, null);
    }

    /**
     * Located places use a marker renderer and a label corner. Every other place uses a Painter
     * drawn in bitmap coordinates, and rivers and neighbours are highlighted when they are the key
     * listener's selected item.
     */
    private void drawItemWithFlag(Canvas canvas, Place item,
                                  List<Scorable> items, MarkerState state, int flags, Boolean correct) {
        if (item instanceof Located) {
            Located located = (Located) item;
            BaseMarkerRenderer<?> renderer = overlay.getOverlay(located);
            drawMarkerItem(canvas, renderer, located, state, items, correct);
        } else {
            Painter drawer = overlay.getOverlay(item);
            if (item instanceof River || item instanceof Neighbor) {
                drawer.setHighlighted(item == keyListener.selected);
            }
            drawWithPainter(canvas, drawer, state, items, flags, correct);
        }
    }

    private void drawMarkerItem(Canvas canvas, BaseMarkerRenderer<?> renderer, Located loc,
                                MarkerState state, List<Scorable> items, Boolean correct) {
        // The stored corner is used unless this is the single selected solution with a point
        // guess, where cornerOf picks a corner relative to the guess.
        LabelPosition corner = corners.get(loc.getId());
        if (state == MarkerState.SINGLE_SOLUTION && selectedState instanceof ScoredPoint) {
            corner = cornerOf(loc);
        }
        renderer.drawMarkerWithState(canvas, loc, items, state, corner, correct);
    }

    // flags: bit 2 draws the shape, bit 1 the label
    private void drawWithPainter(Canvas canvas, Painter drawer, MarkerState state,
                                 List<Scorable> items, int flags, Boolean correct) {
        canvas.save();
        // The canvas is scaled by full width over viewport width and then shifted by the viewport
        // origin, in bitmap units. Example: a 1000 px bitmap with a 500 px zoomed viewport gives a
        // scale of 2, so the viewport's top-left lands at the canvas origin and is drawn at double
        // size.
        float scale = fullBounds.width() / (float) viewport.width();
        canvas.scale(scale, scale);
        canvas.translate(-viewport.left, -viewport.top);
        // Only painters that are PathLayer instances can be drawn with the shape bit, because of
        // the casts below.
        if ((flags & 2) != 0) {
            ((PathLayer)drawer).setCanvas(canvas);
            ((PathLayer)drawer).setScale(scale);
            drawer.drawShape(canvas, items, state, correct);
        }
        if ((flags & 1) != 0) {
            drawer.drawLabel(canvas, state, correct);
        }
        // Restoring here keeps this item's scale and translation from affecting the items drawn
        // after it.
        canvas.restore();
    }

    /**
     * A located place snaps to the exact pixel of its coordinates. A shaped place snaps to
     * nearestPoint, the edge point saved by the last findClosestPoint. Any other place leaves the
     * crosshair where it is.
     */
    private void updateCrosshairFor(Place item) {
        if (item instanceof Located) {
            Located located = (Located) item;
            float y = converter.latToYExact(located.getLatitude());
            float x = converter.lonToXExact(located.getLongitude());
            moveCrosshair(x, y);
        } else if (item instanceof ShapedPlace) {
            moveCrosshair(nearestPoint[0], nearestPoint[1]);
        }
    }

    private void notifySolutionSelected(Integer selected) {
        if (solutionSelectionListener != null) {
            solutionSelectionListener.run(selected);
        }
    }

    private void notifyPossibilitySelected(Integer selected) {
        if (possibilitySelectionListener != null) {
            possibilitySelectionListener.run(selected);
        }
    }

    /**
     * Each snap goes through moveCrosshair, which reruns both searches, so the possibility check
     * reads an index that the solution snap may already have changed. When both exist, the
     * possibility snap runs last and decides the final position.
     */
    private void updateSelections() {
        if (selectedSolutionIndex != -1) {
            updateCrosshairFor(solutionItems.get(selectedSolutionIndex));
        }
        if (selectedPossibilityIndex != -1) {
            updateCrosshairFor(possibilityItems.get(selectedPossibilityIndex));
        }
    }

    /**
     * selectedSolutionStates holds one score per round, in solutionRounds order. Each round's scores
     * list is indexed in parallel with solutionItems.
     */
    private void refreshSolutionSelection() {
        // Without solutions only the index is reset; the listener is not called and the stored
        // states are left as they are.
        if (solutionItems == null) {
            selectedSolutionIndex = -1;
            return;
        }
        selectedSolutionIndex = findClosestItem(solutionItems);
        if (selectedSolutionIndex == -1) {
            selectedSolutionStates.clear();
            notifySolutionSelected(null);

        } else {
            notifySolutionSelected(selectedSolutionIndex);
            selectedSolutionStates.clear();
            // Every round's scores list must be at least as long as solutionItems, or this lookup
            // fails.
            for (Round round : solutionRounds) {
                selectedSolutionStates.add(round.scores.get(selectedSolutionIndex));
            }
        }
    }

    /**
     * Does nothing while an animation runs or when the state is unchanged, so the setZoomed(false)
     * made at setup returns at once.
     */
    private void setZoomed(boolean zoomed) {
        if (zoomAnimator != null && zoomAnimator.isRunning()) {
            return;
        }
        if (this.zoomed == zoomed) {
            return;
        }
        this.zoomed = zoomed;
        if (zoomed) {
            // Zooming in shows half the bitmap in each dimension, centred on the crosshair and
            // clamped inside the bitmap. Example: with an 800x600 bitmap the window is 400x300; a
            // crosshair at (700, 100) gives left 500 and top -50, and top is clamped to 0. Because
            // 500 + 400 exceeds 800, left becomes 400, so the target is (400, 0, 800, 300).
            int w = Math.round(mapBitmap.getWidth() / 2f);
            int h = Math.round(mapBitmap.getHeight() / 2f);

            float cursorX = crosshair.getX();
            float cursorY = crosshair.getY();

            int left = Math.round(cursorX - w / 2f);
            int top = Math.round(cursorY - h / 2f);
            if (left < 0) left = 0;
            if (top < 0) top = 0;
            if ((left + w) > mapBitmap.getWidth()) left = mapBitmap.getWidth() - w;
            if ((top + h) > mapBitmap.getHeight()) top = mapBitmap.getHeight() - h;

            // The window's pixel edges are turned into latitude and longitude, with the top edge
            // giving the northern bound, so ZoomUpdater can interpolate the converter's bounds.
            float latMax = converter.yToLat(top);
            float latMin = converter.yToLat(top + h);
            float lonMin = converter.xToLon(left);
            float lonMax = converter.xToLon(left + w);
            zoomStartBounds = new BoundingBox(latMax, latMin, lonMin, lonMax);

            zoomTarget = new Rect(left, top, left + w, top + h);
        }
        // Zooming in animates from 0 to 1 and zooming out from 1 to 0. Zooming out reuses the
        // target and bounds saved by the last zoom in.
        zoomAnimator = ValueAnimator.ofFloat(zoomed ? 0f : 1f, zoomed ? 1f : 0f);
        // The crosshair's latitude and longitude are captured before the animation starts, so each
        // frame can put the crosshair back on the same place.
        zoomAnimator.addUpdateListener(new ZoomUpdater(crosshair.getLatitude(), crosshair.getLongitude()));
        zoomAnimator.setDuration(ZOOM_DELAY_MS);
        zoomAnimator.start();
    }

    /**
     * The type of the first item picks the search, and every item is cast to that kind. An empty
     * list gives -1.
     */
    public int findClosestItem(List<Place> items) {
        if (items.isEmpty()) {
            return -1;
        } else if (items.get(0) instanceof Located) {
            return findNearestPointWithin(items, SELECT_RADIUS_KM);
        } else if (items.get(0) instanceof TypedPlace) {
            return findFirstHitItem(items);
        } else if (items.get(0) instanceof ShapedPlace) {
            return findClosestPoint(items, BORDER_SELECT_RADIUS_KM);
        } else {
            // Any other type of first item throws, as does an empty shape list reaching the casts
            // below.
            throw new IllegalArgumentException();
        }
    }

    /**
     * The running minimum starts at Float.MAX_VALUE, so the kilometre limit reaches the search
     * only as the pixel limit passed to GeoUtils.nearestEdgeDistance. With the strict comparison,
     * the first of two equal distances wins.
     */
    protected int findClosestPoint(List<Place> items, float limit) {
        int index = -1;
        int limitPixels = (int) converter.scaleToPixels(limit);
        float minDistance = Float.MAX_VALUE;
        float lon = crosshair.getLongitude();
        float lat = crosshair.getLatitude();
        for (int i = 0; i < items.size(); i ++) {
            float distance = GeoUtils.nearestEdgeDistance(lat, lon, ((ShapedPlace) items.get(i)).getShape(),
                    converter, limitPixels, scratchPoint);
            if (distance < minDistance) {
                minDistance = distance;
                // The point is copied because scratchPoint is overwritten while the next shape is
                // checked.
                nearestPoint = Arrays.copyOf(scratchPoint, 2);
                index = i;
            }
        }
        return index;
    }

    void refreshPossibilitySelection() {
        // With no possibilities the index is left as it is; setPossibilities resets it to -1
        // before calling this.
        if (possibilityItems == null) return;
        selectedPossibilityIndex = findClosestItem(possibilityItems);
        notifyPossibilitySelected(selectedPossibilityIndex == -1 ? null : selectedPossibilityIndex);
    }

    /**
     * x and y are pixel coordinates of the converter. The searches run before invalidate, so the
     * next frame draws the new selection.
     */
    public void moveCrosshair(float x, float y) {
        crosshair.setPosition(x, y);
        refreshSolutionSelection();
        refreshPossibilitySelection();
        invalidate();
    }

    public void setMapImage(Bitmap bitmap, BoundingBox bounds) {
        mapReady = true;

        // Only the first call builds the converter, overlay factory and crosshair from this
        // bitmap's size and bounds; later calls replace only the bitmap through setMap.
        if (crosshair == null) {
            fullMapBounds = bounds;
            converter = new Viewport(bitmap.getWidth(), bitmap.getHeight(), bounds);
            overlay = new OverlayFactory(getContext(), converter, bitmap.getHeight());
            crosshair = new MapCursor(getContext(), converter);
            setZoomed(false);
        }

        setMap(bitmap);
    }

    protected void drawPossibilities(Canvas canvas) {
        // Obtain the selected item, to be drawn last
        Place selected = selectedPossibilityIndex != -1 ?
                possibilityItems.get(selectedPossibilityIndex) : null;
        // Draw the unselected possibilities
        if (showPossibilities) {
            for (int i = 0; i < possibilityItems.size(); i++) {
                if (i != selectedPossibilityIndex) {
                    // Flag 3 draws both shape and label. With showPossibilities false, only the
                    // selected possibility is drawn.
                    drawItem(canvas, possibilityItems.get(i), null, MarkerState.UNSELECTED_POSSIBILITY, 3);
                }
            }
        }

        // The selected possibility gets drawn last so it's the top-most label.
        if (selected != null) {
            drawItem(canvas, selected, null, MarkerState.SELECTED_POSSIBILITY, 3);
        }
    }

    /**
     * drawContent calls this twice, first for shapes (2) and then for labels (1), so every label
     * is drawn above every shape.
     */
    protected void drawSolutions(Canvas canvas, int layerType) {
        // Obtain the selected item, to be drawn last
        Place selected = selectedSolutionIndex != -1 ? solutionItems.get(selectedSolutionIndex) : null;

        for (int i = 0; i < solutionItems.size(); i ++) {
            if (i != selectedSolutionIndex) {
                // Collect the score of every round for this solution
                solutionStates.clear();
                for (Round set : solutionRounds) {
                    solutionStates.add(set.scores.get(i));
                }
                Place item = solutionItems.get(i);
                if (selected == null) {
                    // Nothing selected; each item is drawn with its own scores
                    drawItem(canvas, item, solutionStates, MarkerState.MULTI_SOLUTION, layerType);
                } else {
                    // While one solution is selected, the others are drawn with the selected
                    // solution's scores rather than their own.
                    drawItem(canvas, item, selectedSolutionStates, MarkerState.MULTI_UNSELECTED_SOLUTION, layerType);
                }
            }
        }

        if (selected != null) {
            drawItem(canvas, selected, selectedSolutionStates, MarkerState.MULTI_SELECTED_SOLUTION, layerType);
        }
    }

    /**
     * Draws the map image, its content and the crosshair.
     *
     * @param canvas the canvas to draw on
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // Center the map horizontally
        if (mapBitmap != null) {
            // The offset is negative when the canvas is narrower than the bitmap, shifting the map
            // left; it is rounded to whole pixels.
            float offset = (canvas.getWidth() - mapBitmap.getWidth()) / 2f;
            canvas.translate(Math.round(offset), 0);
        }

        drawMapImage(canvas);

        drawContent(canvas);

        drawCrosshair(canvas);

        super.onDraw(canvas);

        canvas.restore();
    }

    void handleTouch(MotionEvent event) {
        // Touches are ignored until the crosshair exists and while its mode is NONE.
        if (crosshair != null && crosshair.getMode() != MapCursor.CursorMode.NONE) {
            // The selection is refreshed after every handled touch, but the crosshair snaps onto
            // the selected items only when the cursor's handleTouch returns true.
            boolean updateSelection = crosshair.handleTouch(this, event);
            refreshSolutionSelection();
            refreshPossibilitySelection();
            if (updateSelection) {
                // Snap the crosshair onto the selected items
                updateSelections();
            }
        }
    }

    public void setCrosshairMode(MapCursor.CursorMode mode) {
        crosshair.setMode(mode);
        invalidate();
    }

    public void setSelectedItem(Place item, Round round) {
        selectedItem = item;
        selectedRound = round;
        // selectedState is the round's last score; drawSelectedSolution and cornerOf read it
        // according to its type.
        selectedState = selectedRound != null ? selectedRound.getLastScore() : null;
        invalidate();
    }

    public void setSolutions(List<Place> items, List<Round> rounds) {
        // The single selected item is cleared first; once solutions are set, drawContent draws
        // them instead of it.
        clearSelection();
        this.solutionItems = items;
        this.solutionRounds = rounds;
        refreshSolutionSelection();
        invalidate();
    }

    public void setPossibilities(List<Place> items, boolean possibilities) {
        // An empty list counts as no possibilities, so drawing and searching never run on an empty
        // list and no listener call is made.
        if (items != null && items.isEmpty()) {
            items = null;
        }
        if (items == null) {
            selectedPossibilityIndex = -1;
        }
        this.possibilityItems = items;
        this.showPossibilities = possibilities;
        refreshPossibilitySelection();
        invalidate();
    }

    public void setCorners(Map<Integer, LabelPosition> corners, Map<Integer, List<LabelPosition>> possibleCorners) {
        // Nothing is redrawn here; the new corners take effect on the next draw.
        this.corners = corners;
        this.possibleCorners = possibleCorners;
    }

    /**
     * Finds the first item whose shape contains the crosshair center point.
     * A county is skipped when the point lies within its capital marker.
     *
     * @param items the list of items to search
     * @return the index of the hit item, or -1 if none
     */
    protected int findFirstHitItem(List<Place> items) {

        float lon = crosshair.getLongitude();
        float lat = crosshair.getLatitude();
        for (int i = 0; i < items.size(); i++) {
            TypedPlace item = (TypedPlace) items.get(i);
            // Every item's shape, and a county capital's marker, must be a PolygonGrid.
            if (GeoUtils.isInsideShape(lat, lon, (PolygonGrid) item.getShape())) {
                if (item instanceof County) {
                    County county = (County) item;
                    // A point inside a county's capital marker skips that county, so a later item
                    // in the list can still be hit.
                    if (county.capital &&
                            GeoUtils.isInsideShape(lat, lon, (PolygonGrid) county.capitalMarker)) {
                        continue;
                    }
                }
                return i;
            }
        }

        return -1;
    }

    /**
     * Only points strictly closer than the limit can win. Example: with items at 12 km and 25 km
     * and a 30 km limit, the 12 km item's index is returned; if every item is 30 km or more away,
     * the result is -1.
     */
    protected int findNearestPointWithin(List<Place> items, float limit) {

        float lon = crosshair.getLongitude();
        float lat = crosshair.getLatitude();

        // Find the closest point
        int index = -1;
        float minDistance = limit;

        for (int i = 0; i < items.size(); i++) {
            Located item = (Located) items.get(i);

            float lat2 = item.getLatitude();
            float lon2 = item.getLongitude();
            float distance = GeoUtils.haversineKm(lat2, lon2, lat, lon);

            if (distance < minDistance) {
                minDistance = distance;
                index = i;
            }
        }

        return index;
    }

    public void clearSelection() {
        setSelectedItem(null, null);
    }

    /**
     * Takes longitude first, unlike the latitude-first order used elsewhere here.
     */
    public void moveCrosshairToLatLon(float lon, float lat) {
        float x = converter.lonToXExact(lon);
        float y = converter.latToYExact(lat);
        moveCrosshair(x, y);
    }

    protected void drawSelectedSolution(Canvas canvas) {
        if (selectedItem instanceof Located) {
            Located selected = (Located) selectedItem;

            BaseMarkerRenderer<?> renderer = overlay.getOverlay(selected);
            // Draws the selected item
            drawItem(canvas, selectedItem, null, MarkerState.SINGLE_SOLUTION, 3);

            // Needs possibilityItems to be set, since it is searched for the item id the player
            // picked.
            if (selectedState instanceof ScoredItem) {
                // Find the possibility the player picked
                ScoredItem state = (ScoredItem) selectedState;
                for (Place item2 : possibilityItems) {
                    if (item2.getId() == state.itemId) {
                        Located item = (Located) item2;
                        // The selected solution's renderer also draws the picked possibility:
                        // first a grey marker at alpha 128, then a green or red marker at full
                        // alpha on top.
                        renderer.drawAtLatLng(canvas, item.getLatitude(), item.getLongitude(), 0xFF808080, 128, DrawStyle.SELECTED, false);
                        // Mark the answer as right or wrong
                        renderer.drawAtLatLng(canvas, item.getLatitude(), item.getLongitude(), state.correct ?
                                        Color.GREEN : Color.RED,
                                255, DrawStyle.NORMAL, false);
                        break;
                    }
                }
            } else if (selectedState instanceof ScoredPoint) {
                ScoredPoint point = (ScoredPoint) selectedState;
                // The guess point is coloured by the round number.
                renderer.drawAtLatLng(canvas, point.lat, point.lon, AppUtils.colorForPlayer(selectedRound.number),
                        240, DrawStyle.NORMAL, false);
            }

        } else {
            // Draw the player's answer
            ScoredItem state = (ScoredItem) selectedState;
            drawItem(canvas, selectedItem, solutionStates, MarkerState.SINGLE_SOLUTION, 3);

            // Find the possibility the player picked
            for (Place target : possibilityItems) {
                if (target.getId() == state.itemId) {
                    // state.correct is passed on, so the painter can show whether the pick
                    // was right.
                    drawItemWithFlag(canvas, target, solutionStates, MarkerState.SINGLE_SOLUTION,
                            3, state.correct);
                    break;
                }
            }
        }
    }

    public void toggleZoom() {
        setZoomed(!zoomed);
    }

    protected void drawMapImage(Canvas canvas) {
        if (mapBitmap != null) {
            // The viewport part of the bitmap is stretched over fullBounds, so a smaller viewport
            // shows a magnified map.
            canvas.drawBitmap(mapBitmap, viewport, fullBounds, null);
        }
    }

    public void resetZoom() {
        // Goes through setZoomed, so the request is ignored while an animation is still running.
        setZoomed(false);
    }

    protected void drawContent(Canvas canvas) {

        if (mapReady) {
            // Possibilities are drawn only when there are no solutions; solutions take precedence
            // over the single selected item.
            if (solutionItems == null && possibilityItems != null) {
                drawPossibilities(canvas);
            }

            if (solutionItems != null) {
                drawSolutions(canvas, 2);
                drawSolutions(canvas, 1);

            } else if (selectedItem != null) {
                drawSelectedSolution(canvas);
            }
        }
    }

    protected void drawCrosshair(Canvas canvas) {
        if (crosshair != null) {
            // Drawn after the content, so the crosshair stays above every marker.
            crosshair.draw(canvas);
        }
    }

    public boolean isZoomed() {
        return zoomed;
    }

    // Moves the crosshair on a spiral out from the map center until it no longer selects a solution
    public void searchSolutionAnimated() {
        Profiler.start();
        // The radius grows by one fiftieth of half the height on each ring, and the angle by 0.1
        // rad, about 63 steps per ring. Example: a height of 600 gives y0 300 and rings 6 px
        // apart. The loop moves only the cursor; selection and redraw happen once, at the first
        // free position. If none is found, the crosshair stays at the last spiral point with no
        // refresh.
        int x0 = converter.getWidth() / 2, y0 = converter.getHeight() / 2;
        for (float r = 1; r < y0; r += y0 / 50f) {
            for (float t = 0; t < 2 * Math.PI; t += 0.1f) {
                float x = (float) (x0 + r * Math.cos(t));
                float y = (float) (y0 + r * Math.sin(t));
                crosshair.setPosition(x, y);

                if (findClosestItem(solutionItems) == -1) {
                    refreshSolutionSelection();
                    invalidate();
                    return;
                }
            }
        }
    }

    public void disableDrawing() {
        // Only the markers stop; drawMapImage and drawCrosshair still run.
        mapReady = false;
    }

    public MapCursor getCrosshair() {
        return crosshair;
    }

    public Viewport getLatLonConverter() {
        return converter;
    }

    public void releaseOverlay() {
        overlay.updateAll();
    }

    public void setMap(Bitmap mapBitmap) {
        this.mapBitmap = mapBitmap;
        // The viewport is reset to the whole bitmap, but the zoomed flag and the converter's
        // bounds are left as they are.
        this.fullBounds = new Rect(0, 0, mapBitmap.getWidth(), mapBitmap.getHeight());
        this.viewport = new Rect(fullBounds);
        invalidate();
    }

    public void setPossibilitySelectionListener(Callback<Integer> possibilitySelectionListener) {
        this.possibilitySelectionListener = possibilitySelectionListener;
    }

    public void setSolutionSelectionListener(Callback<Integer> solutionSelectionListener) {
        this.solutionSelectionListener = solutionSelectionListener;
    }

    /**
     * On each frame it moves the bitmap viewport and the converter's geographic bounds between
     * full view (fraction 0) and the zoom target (fraction 1). It then puts the crosshair back on
     * its starting latitude and longitude and scales it from 1 to 2.
     */
    class ZoomUpdater implements ValueAnimator.AnimatorUpdateListener {

        // Crosshair position when the zoom started
        private final float startLat;
        private final float startLon;

        ZoomUpdater(float startLat, float startLon) {

            this.startLat = startLat;
            this.startLon = startLon;
        }

        private float lerp(float start, float end, float fraction) {
            return start + (end - start) * fraction;
        }

        private int lerpInt(int start, int end, float fraction) {
            // Example: fraction 0.5 between left 0 and a target left of 400 gives a viewport left
            // of 200.
            return Math.round(start + (end - start) * fraction);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {

            float fraction = (Float) valueAnimator.getAnimatedValue();

            viewport.set(lerpInt(fullBounds.left, zoomTarget.left, fraction),
                    lerpInt(fullBounds.top, zoomTarget.top, fraction),
                    lerpInt(fullBounds.right, zoomTarget.right, fraction),
                    lerpInt(fullBounds.bottom, zoomTarget.bottom, fraction));

            BoundingBox bounds = new BoundingBox(lerp(fullMapBounds.north, zoomStartBounds.north, fraction),
                    lerp(fullMapBounds.south, zoomStartBounds.south, fraction),
                    lerp(fullMapBounds.west, zoomStartBounds.west, fraction),
                    lerp(fullMapBounds.east, zoomStartBounds.east, fraction));
            // From here on, every latitude and longitude conversion, for the crosshair below and
            // for markers, uses the interpolated bounds; the overlay is then updated to match.
            converter.setBounds(bounds);

            // Where the crosshair was, is where it ends up
            int x = converter.lonToX(startLon);
            int y = converter.latToY(startLat);
            crosshair.setPosition(x, y);
            crosshair.setZoom(lerp(1, 2, fraction));

            overlay.updateAll();
            invalidate();
        }
    }

}

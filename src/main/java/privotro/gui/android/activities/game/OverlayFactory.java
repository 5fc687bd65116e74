/*
 * Builds and caches one map renderer per geographic object, picking the renderer class from the
 * object's runtime type. Each getter looks the object up in its own HashMap and creates the
 * renderer only on the first request, so repeated calls return the same instance and entries are
 * never removed. Town and peak renderers are built with the context and the shared viewport; all
 * others get localViewport. updateAll reaches only the town and peak renderers already cached.
 */
package privotro.gui.android.activities.game;

import android.content.Context;

import geo.Viewport;
import geo.atlas.County;
import geo.atlas.District;
import geo.atlas.Neighbor;
import geo.atlas.Peak;
import geo.atlas.Place;
import geo.atlas.Located;
import geo.atlas.Region;
import geo.atlas.River;
import geo.atlas.Road;
import geo.atlas.Town;
import privotro.gui.android.draw.AltSolutionLabelRenderer;
import privotro.gui.android.draw.ArrowMarker;
import privotro.gui.android.draw.CityDotRenderer;
import privotro.gui.android.draw.OutlineMarker;
import privotro.gui.android.draw.PathLabel;
import privotro.gui.android.draw.PointMarker;
import privotro.gui.android.draw.Painter;
import privotro.gui.android.draw.SolutionLabelRenderer;
import privotro.gui.android.draw.TextLabel;
import privotro.gui.android.draw.label.BaseMarkerRenderer;

import java.util.HashMap;
import java.util.Map;

class OverlayFactory {
    private final Context context;
    private final Viewport viewport;
    /**
     * A separate Viewport object built from the given one at construction and handed to every
     * renderer except towns and peaks, so those renderers do not hold the caller's instance.
     */
    private final Viewport localViewport;
    /**
     * Passed unchanged to every renderer constructor.
     */
    private final int height;

    // map of map Overlays
    private Map<Town, CityDotRenderer> townOverlays;
    /**
     * Lookups in all these maps rely on the key types' equals and hashCode, so two equal objects
     * share one renderer.
     */
    private Map<Peak, ArrowMarker> peakOverlays;
    private Map<Region, OutlineMarker> regionOverlays;
    private Map<County, TextLabel> countyOverlays;
    private Map<District, PointMarker> districtOverlays;
    private Map<Neighbor, PathLabel> neighborOverlays;
    private Map<River, SolutionLabelRenderer> riverOverlays;
    private Map<Road, AltSolutionLabelRenderer> roadOverlays;

    OverlayFactory(Context context, Viewport viewport, int height) {
        this.context = context;
        this.viewport = viewport;
        this.localViewport = new Viewport(viewport);
        this.height = height;

        townOverlays = new HashMap<Town, CityDotRenderer>();
        peakOverlays = new HashMap<Peak, ArrowMarker>();
        regionOverlays = new HashMap<Region, OutlineMarker>();
        countyOverlays = new HashMap<County, TextLabel>();
        districtOverlays = new HashMap<District, PointMarker>();
        neighborOverlays = new HashMap<Neighbor, PathLabel>();
        riverOverlays = new HashMap<River, SolutionLabelRenderer>();
        roadOverlays = new HashMap<Road, AltSolutionLabelRenderer>();
    }

    /**
     * Get-or-create: a missing entry is built once and stored, later calls for an equal county
     * return the cached label; the other getters follow the same pattern.
     */
    private TextLabel getCountyOverlay(County county) {
        TextLabel label = countyOverlays.get(county);
        if (label == null) {
            label = new TextLabel(county, localViewport, height);
            countyOverlays.put(county, label);
        }
        return label;
    }

    private PointMarker getDistrictOverlay(District district) {
        PointMarker marker = districtOverlays.get(district);
        if (marker == null) {
            marker = new PointMarker(district, localViewport, height);
            districtOverlays.put(district, marker);
        }
        return marker;
    }

    private PathLabel getNeighborOverlay(Neighbor neighbor) {
        PathLabel icon = neighborOverlays.get(neighbor);
        if (icon == null) {
            icon = new PathLabel(neighbor, localViewport, height);
            neighborOverlays.put(neighbor, icon);
        }
        return icon;
    }

    private ArrowMarker getPeakOverlay(Peak peak) {
        ArrowMarker marker = peakOverlays.get(peak);
        if (marker == null) {
            // Unlike the other overlays, this one gets the context and the shared viewport rather
            // than localViewport.
            marker = new ArrowMarker(context, peak, viewport, height);
            peakOverlays.put(peak, marker);
        }
        return marker;
    }

    private OutlineMarker getRegionOverlay(Region region) {
        OutlineMarker shape = regionOverlays.get(region);
        if (shape == null) {
            shape = new OutlineMarker(region, localViewport, height);
            regionOverlays.put(region, shape);
        }
        return shape;
    }

    private SolutionLabelRenderer getRiverOverlay(River river) {
        SolutionLabelRenderer rect = riverOverlays.get(river);
        if (rect == null) {
            rect = new SolutionLabelRenderer(river, localViewport, height);
            riverOverlays.put(river, rect);
        }
        return rect;
    }

    private AltSolutionLabelRenderer getRoadOverlay(Road road) {
        AltSolutionLabelRenderer text = roadOverlays.get(road);
        if (text == null) {
            text = new AltSolutionLabelRenderer(road, localViewport, height);
            roadOverlays.put(road, text);
        }
        return text;
    }

    /**
     * Built like peak markers, with the context and the shared viewport; renderers created here
     * are the ones updateAll clears along with peaks.
     */
    private CityDotRenderer getTownOverlay(Town town) {
        CityDotRenderer marker = townOverlays.get(town);
        if (marker == null) {
            marker = new CityDotRenderer(context, town, viewport, height);
            townOverlays.put(town, marker);
        }
        return marker;
    }

    /**
     * Only Town and Peak are accepted; any other Located, or null since instanceof is false for
     * it, throws IllegalArgumentException.
     */
    public BaseMarkerRenderer<?> getOverlay(Located located) {
        if (located instanceof Town) {
            return getTownOverlay((Town) located);
        } else if (located instanceof Peak) {
            return getPeakOverlay((Peak) located);
        } else throw new IllegalArgumentException();
    }

    /**
     * The first matching instanceof check decides, so if one of these types extends another, this
     * order picks the renderer. An unmatched Place, or null, throws IllegalArgumentException. The
     * return type is the wider Painter, unlike the Located overload.
     */
    public Painter getOverlay(Place place) {
        if (place instanceof Neighbor) {
            return getNeighborOverlay((Neighbor) place);
        } else if (place instanceof County) {
            return getCountyOverlay((County) place);
        } else if (place instanceof District) {
            return getDistrictOverlay((District) place);
        } else if (place instanceof River) {
            return getRiverOverlay((River) place);
        } else if (place instanceof Road) {
            return getRoadOverlay((Road) place);
        } else if (place instanceof Region) {
            return getRegionOverlay((Region) place);
        } else throw new IllegalArgumentException();
    }

    /**
     * Renderers not yet requested are unaffected, and county, district, neighbor, river, road and
     * region renderers are never cleared here.
     */
    public void updateAll() {
        // refresh the overlays that were built with the context
        for (CityDotRenderer renderer : townOverlays.values()) {
            renderer.clearPaths();
        }
        for (ArrowMarker marker : peakOverlays.values()) {
            marker.clearPaths();
        }
    }
}

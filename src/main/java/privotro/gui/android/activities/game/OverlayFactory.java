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

/**
 * Hands out one overlay per atlas object, built on first request and cached, so repeated calls for
 * an equal key return the same overlay instance.
 */
class OverlayFactory {
    private final Context context;
    private final Viewport config;
    private final Viewport localConfig;
    private final int mode;

    // map of map Overlays
    private Map<Town, CityDotRenderer> markerOverlays;
    /**
     * The caches are never cleared, so every overlay stays alive for as long as this factory does.
     */
    private Map<Peak, ArrowMarker> lineOverlays;
    private Map<Region, OutlineMarker> shapeOverlays;
    private Map<County, TextLabel> labelOverlays;
    private Map<District, PointMarker> pointOverlays;
    private Map<Neighbor, PathLabel> iconOverlays;
    private Map<River, SolutionLabelRenderer> rectOverlays;
    private Map<Road, AltSolutionLabelRenderer> textOverlays;

    OverlayFactory(Context context, Viewport viewport, int mode) {
        this.context = context;
        this.config = viewport;
        // Most overlays get this separate Viewport built from the given one; ArrowMarker and
        // CityDotRenderer get the shared viewport and the context instead.
        this.localConfig = new Viewport(viewport);
        this.mode = mode;

        markerOverlays = new HashMap<Town, CityDotRenderer>();
        lineOverlays = new HashMap<Peak, ArrowMarker>();
        shapeOverlays = new HashMap<Region, OutlineMarker>();
        labelOverlays = new HashMap<County, TextLabel>();
        pointOverlays = new HashMap<District, PointMarker>();
        iconOverlays = new HashMap<Neighbor, PathLabel>();
        rectOverlays = new HashMap<River, SolutionLabelRenderer>();
        textOverlays = new HashMap<Road, AltSolutionLabelRenderer>();
    }

    private TextLabel getLabelOverlay(County region) {
        TextLabel label = labelOverlays.get(region);
        if (label == null) {
            label = new TextLabel(region, localConfig, mode);
            labelOverlays.put(region, label);
        }
        return label;
    }

    private PointMarker getPointOverlay(District district) {
        PointMarker marker = pointOverlays.get(district);
        if (marker == null) {
            marker = new PointMarker(district, localConfig, mode);
            pointOverlays.put(district, marker);
        }
        return marker;
    }

    private PathLabel getIconOverlay(Neighbor neighbor) {
        PathLabel icon = iconOverlays.get(neighbor);
        if (icon == null) {
            icon = new PathLabel(neighbor, localConfig, mode);
            iconOverlays.put(neighbor, icon);
        }
        return icon;
    }

    private ArrowMarker getLineOverlay(Peak peak) {
        ArrowMarker marker = lineOverlays.get(peak);
        if (marker == null) {
            // Unlike the other overlays, this one gets the context and the shared config rather
            // than localConfig.
            marker = new ArrowMarker(context, peak, config, mode);
            lineOverlays.put(peak, marker);
        }
        return marker;
    }

    private OutlineMarker getShapeOverlay(Region region) {
        OutlineMarker shape = shapeOverlays.get(region);
        if (shape == null) {
            shape = new OutlineMarker(region, localConfig, mode);
            shapeOverlays.put(region, shape);
        }
        return shape;
    }

    private SolutionLabelRenderer getRectOverlay(River river) {
        SolutionLabelRenderer rect = rectOverlays.get(river);
        if (rect == null) {
            rect = new SolutionLabelRenderer(river, localConfig, mode);
            rectOverlays.put(river, rect);
        }
        return rect;
    }

    private AltSolutionLabelRenderer getTextOverlay(Road road) {
        AltSolutionLabelRenderer text = textOverlays.get(road);
        if (text == null) {
            text = new AltSolutionLabelRenderer(road, localConfig, mode);
            textOverlays.put(road, text);
        }
        return text;
    }

    private CityDotRenderer getMarkerOverlay(Town town) {
        CityDotRenderer marker = markerOverlays.get(town);
        if (marker == null) {
            marker = new CityDotRenderer(context, town, config, mode);
            markerOverlays.put(town, marker);
        }
        return marker;
    }

    /**
     * Only Town and Peak are accepted; any other type, including null, which fails every
     * instanceof, throws IllegalArgumentException.
     */
    public BaseMarkerRenderer<?> getOverlay(Located located) {
        if (located instanceof Town) {
            return getMarkerOverlay((Town) located);
        } else if (located instanceof Peak) {
            return getLineOverlay((Peak) located);
        } else throw new IllegalArgumentException();
    }

    /**
     * The first matching instanceof wins, so an object that is an instance of several of these
     * types is handled by the earliest branch. Null or an unlisted type throws
     * IllegalArgumentException.
     */
    public Painter getOverlay(Place place) {
        if (place instanceof Neighbor) {
            return getIconOverlay((Neighbor) place);
        } else if (place instanceof County) {
            return getLabelOverlay((County) place);
        } else if (place instanceof District) {
            return getPointOverlay((District) place);
        } else if (place instanceof River) {
            return getRectOverlay((River) place);
        } else if (place instanceof Road) {
            return getTextOverlay((Road) place);
        } else if (place instanceof Region) {
            return getShapeOverlay((Region) place);
        } else throw new IllegalArgumentException();
    }

    /**
     * Only overlays already cached are refreshed; the others keep whatever state they were built
     * with.
     */
    public void updateAll() {
        // refresh the overlays that were built with the context
        for (CityDotRenderer renderer : markerOverlays.values()) {
            renderer.clearPaths();
        }
        for (ArrowMarker marker : lineOverlays.values()) {
            marker.clearPaths();
        }
    }
}

/*
 * Keeps one process-wide quiz session that, on first use, loads the country model, a screen-sized
 * bitmap renderer, the progress database and the sorted workbooks. getSession calls initialize
 * every time, but loading happens only while loader is null, and reset clears it to force a
 * reload. The order of steps matters: the model feeds the renderer and the workbook parser, and
 * the database must exist before workbooks read stored scores. Before a successful getSession,
 * every getter returns null.
 */
package privotro.gui.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import app.selection.PlaceSummary;
import app.selection.SelectionParser;
import app.selection.SelectionState;
import common.util.ActivityUtils;
import common.util.SystemUtils;
import geo.atlas.Country;
import geo.atlas.HungaryCountryLoader;
import geo.atlas.MapLoader;
import lib.io.text.TextStreams;
import privotro.gui.android.assets.AssetSource;
import privotro.gui.android.draw.CachedBitmapLayer;
import privotro.gui.android.storage.ProgressDatabase;
import privotro.gui.android.utils.LookAndFeelRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuizSession {

    private static QuizSession instance = new QuizSession();

    private Country model;
    private MapLoader loader;
    private CachedBitmapLayer renderer;
    private ProgressDatabase progressDatabase;
    private List<PlaceSummary> workbooks;

    public static QuizSession getSession(Activity activity) {
        // Later calls reuse the loaded state because initialize returns early once loader is set.
        instance.initialize(activity);
        return instance;
    }

    /**
     * Clears the loaded state so the next getSession reloads it; renderer and progressDatabase
     * are replaced only then.
     */
    public static void reset() {
        instance.loader = null;
        instance.workbooks = null;
        instance.model = null;
    }

    /**
     * Replaces the workbook list rather than appending to it, parses every file in the model's
     * workbooks asset folder, and sorts the results by ascending id.
     */
    private void loadWorkbooks(Context context) throws IOException {
        workbooks = new ArrayList<>();
        String workbookDir = model.getDataPath() + "/workbooks";

        SelectionParser parser = new SelectionParser(this.model);
        for(String workbookFile: context.getAssets().list(workbookDir)) {

            InputStream is = context.getAssets().open(workbookDir + "/" + workbookFile);
            String content = TextStreams.readAll(is, SelectionParser.UTF8);

            PlaceSummary workbook = parser.parseScenario(content);
            for (SelectionState s: workbook.entries) {
                // Each entry's bestScore is set to its stored maximum score.
                s.bestScore = progressDatabase.getMaxScore(s);
            }

            workbooks.add(workbook);
        }

        Collections.sort(this.workbooks, new Comparator<PlaceSummary>() {
            @Override
            public int compare(PlaceSummary lhs, PlaceSummary rhs) {
                // Subtraction comparator; ids 3 and 7 give -4, so 3 sorts first.
                return lhs.id - rhs.id;
            }
        });
    }

    private void initialize(Activity activity) {

        // loader is assigned before loading starts and is cleared on failure, so it is non-null
        // only during or after a successful load.
        if (this.loader != null) {
            return;
        }

        SystemUtils.logMemory("initial");

        Context context = activity.getApplicationContext();
        LookAndFeelRegistry.initialize(context);

        this.loader = new MapLoader(new HungaryCountryLoader(), new AssetSource(context),
                SystemUtils.getCpuCount());

        try {
            this.model = this.loader.load();

            SystemUtils.logMemory("after model loading");

            Point size = ActivityUtils.getScreenSize(activity);
            Log.i("displ", "display : " + size.x + "-" + size.y);

            double aspectRate = 2.055;

            int w = size.x;
            int h = size.y;

            // limit the width to the maximal aspect ratio
            if (w / (double)h > aspectRate) {
                // A 2400x1080 screen has a ratio of about 2.22, so w becomes (int)(1080 * 2.055) =
                // 2219 while h stays 1080.
                w = (int)(h * aspectRate);
            }

            this.renderer = new CachedBitmapLayer (model, w, h);

            SystemUtils.logMemory("after creating renderer");

            // Must come before loadWorkbooks, which reads maximum scores from this database.
            this.progressDatabase = new ProgressDatabase(context);

            this.loadWorkbooks(context);

            SystemUtils.logMemory("after loading workbooks");

        } catch (Exception e) {
            // Wrapped unchecked, so any loading failure surfaces from getSession as a
            // RuntimeException. The next getSession loads again.
            this.loader = null;
            throw new RuntimeException (e);
        }
    }

    /**
     * After reset, model and workbooks are null until the next getSession, while renderer and
     * progressDatabase still hold the old objects.
     */
    public Country getModel() {
        return model;
    }

    public CachedBitmapLayer getRenderer() {
        return renderer;
    }

    public ProgressDatabase getProgressDatabase() {
        return progressDatabase;
    }

    public List<PlaceSummary> getWorkbooks() {
        return workbooks;
    }
}

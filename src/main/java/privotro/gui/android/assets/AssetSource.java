/*
 * Adapts the app's bundled Android assets to the DataSource interface. openStream and listFiles
 * each pass straight to the AssetManager of the Context given at construction, so names are paths
 * inside the assets folder.
 */
package privotro.gui.android.assets;

import android.content.Context;

import geo.atlas.DataSource;

import java.io.IOException;
import java.io.InputStream;

public class AssetSource implements DataSource {

    private Context context;

    public AssetSource(Context context) {
        this.context = context;
    }

    @Override
    public InputStream openStream(String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }

    @Override
    public String[] listFiles(String folderName) throws IOException {
        return context.getAssets().list(folderName);
    }
}

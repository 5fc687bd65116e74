/*
 * Stores this Application in AppUtils.context when the app process starts.
 */
package privotro.gui.android.utils;

import android.app.Application;

public class PrivoTroApplication extends Application {

    @Override
    public void onCreate() {
        AppUtils.context = this;
        super.onCreate();
    }

}

/*
 * Renders map layers on a background thread and reports to the game activity as the renderer's
 * progress sink. Progress goes to the activity's progress bar, and result bitmaps are passed to
 * the UI thread through runOnUiThread. Call start, not run, to render off the caller's thread;
 * cancel sets a flag that isCancelled and update return.
 */
package privotro.gui.android.activities.game;

import android.graphics.Bitmap;

import core.util.progress.CancelledException;
import app.map.style.LayerFlags;
import app.map.style.ProgressSink;
import privotro.gui.android.draw.CachedBitmapLayer;
import privotro.gui.android.utils.AppPreferences;

class MapRenderThread extends Thread implements ProgressSink<Bitmap> {

	private final CachedBitmapLayer renderer;
	private final LayerFlags request;
	private final GameActivity activity;
	/**
	 * Marked volatile so that a cancel from another thread is seen by the rendering thread.
	 */
	private volatile boolean cancelled = false;
	
	MapRenderThread(CachedBitmapLayer renderer, LayerFlags request, GameActivity activity) {
		this.renderer = renderer;
		this.request = request;
		this.activity = activity;
	}
	
	@Override
	public void setMax(int maximum) {
		activity.progressBar.setMax(maximum);
	}
	
	@Override
	public void setResult(final Bitmap result) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.setMapBitmap(result);
			}
		});
	}
	
	@Override
	public boolean isCancelled() {
		return cancelled;
	}
	
	void cancel() {
		cancelled = true;
	}
	
	@Override
	public void reportResult(final Bitmap result) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.onMapLoaded(result);
			}
		});
	}
	
	@Override
	public boolean update(int done) {
		if (done >= 0) {
			activity.progressBar.setProgress(done);
		}
		return cancelled;
	}
	
	@Override
	public void run() {
		// A cancelled render ends with CancelledException, which is swallowed so that the thread
		// just finishes.
		try {
			renderer.render(
				request,
				AppPreferences.getInstance(activity).getLookAndFeel(),
				this
			);
		} catch (CancelledException ignore) {}
	}
}

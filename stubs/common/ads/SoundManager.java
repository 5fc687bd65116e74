package common.ads;

import android.app.Activity;

/**
 * Stand-in for the ad banner of the game screen. The ad service is not rebuilt: this loads and
 * shows no ad, it only takes the calls that the game makes.
 */
public class SoundManager {

	public SoundManager(Activity activity, boolean personalizedAds) {
	}

	/**
	 * Would load the ad unit adUnitRes into the container containerId; here nothing is loaded.
	 */
	public void showBanner(int adUnitRes, int containerId) {
	}

	public void hideBanner() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}

// Stand-in for the Chartboost ad SDK, which is not rebuilt here. It keeps only the members that
// MainActivity calls: the more-apps view is marked as showing and logged, and a back press hides it.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {

	private static final String TAG = "Chartboost";
	private static Chartboost sharedChartboost;
	private boolean showing;

	public static Chartboost sharedChartboost() {
		if (sharedChartboost == null)
			sharedChartboost = new Chartboost();
		return sharedChartboost;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
		Log.d(TAG, "onCreate appId=" + appId);
	}

	public void startSession() {
		Log.d(TAG, "startSession");
	}

	public void cacheMoreApps() {
		Log.d(TAG, "cacheMoreApps");
	}

	public void showMoreApps() {
		showing = true;
		Log.d(TAG, "showMoreApps");
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	/** Returns true, and hides the view, when the more-apps view is showing. */
	public boolean onBackPressed() {
		if (!showing)
			return false;
		showing = false;
		return true;
	}

	public void onDestroy(Activity activity) {
		showing = false;
	}
}

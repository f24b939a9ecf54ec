// Stand-in for the Google ads SDK, which is not rebuilt here. No ad is fetched: loadAd posts
// onReceiveAd to the listener on the main thread, stopLoading cancels that, and show logs.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {

	private static final String TAG = "InterstitialAd";
	private final String adUnitId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	private final Runnable received = new Runnable() {
		public void run() {
			if (listener != null)
				listener.onReceiveAd(InterstitialAd.this);
		}
	};

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.d(TAG, "loadAd " + adUnitId);
		handler.post(received);
	}

	public void stopLoading() {
		handler.removeCallbacks(received);
	}

	/**
	 * Only logs here; the Google ads SDK shows the ad full screen and calls onPresentScreen and
	 * onDismissScreen, which this stub never does.
	 */
	public void show() {
		Log.d(TAG, "show " + adUnitId);
	}
}

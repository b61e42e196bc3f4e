// Stand-in for Google's ads SDK (not served here; ad services are not rebuilt): loadAd leaves an
// ad loaded on the main looper's next turn, as if one arrived; show() uses it up and reports it
// closed, as if the user closed it. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps loading and loaded flags that loadAd and show drive; loading stays true until the main
 * looper runs the posted task, so tests can see a reload in flight.
 */
public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loading;
	private boolean loaded;

	/**
	 * The context is ignored.
	 */
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The request is ignored, and there is no check for a missing ad unit id, which makes the SDK
	 * throw IllegalStateException.
	 */
	public void loadAd(AdRequest request) {
		loading = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loading = false;
				loaded = true;
			}
		});
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		// onAdClosed runs synchronously inside show(), whereas the SDK calls it only after the
		// full-screen ad is dismissed.
		if (listener != null)
			listener.onAdClosed();
	}
}

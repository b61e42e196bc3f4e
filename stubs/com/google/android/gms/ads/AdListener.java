// Stand-in for Google's ads SDK (not served here; ad services are not rebuilt): ad events.
package com.google.android.gms.ads;

/**
 * Has only onAdClosed; the SDK's AdListener also has onAdLoaded and onAdFailedToLoad.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
}

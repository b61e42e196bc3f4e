// Stand-in for Google's ads SDK (not served here; ad services are not rebuilt): a banner that
// shows its background where an ad would be, and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends plain View, whereas the SDK's AdView is a ViewGroup; the attrs go only to View, so the
 * ad size and unit id set in a layout are never read.
 */
public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}

/*
 * Stand-in for the ad SDK (not rebuilt here; there is no ad network): a banner View that a
 * layout can hold and that never shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {}

	public void destroy() {}
}

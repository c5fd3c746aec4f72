/*
 * Stand-in for the ad SDK (not rebuilt here; there is no ad network): no ad ever loads, so
 * onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {}
}

/*
 * Stand-in for the ad SDK (not rebuilt here; there is no ad network): a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}

package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK: what an ad tells its listener. */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}

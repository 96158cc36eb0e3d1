package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

/**
 * Stand-in for the AdBuddiz SDK: caches one full-screen ad at a time and shows it, telling the
 * delegate each step.
 */
public class AdBuddiz {

	private static AdBuddizDelegate delegate;
	private static boolean cached;

	public static void setPublisherKey(String publisherKey) {
	}

	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}

	public static void cacheAds(Activity activity) {
		cached = true;
		delegate.didCacheAd();
	}

	public static boolean isReadyToShowAd(Activity activity) {
		return cached;
	}

	/**
	 * Shows nothing and reports show and hide at once, unlike the SDK.
	 */
	public static void showAd(Activity activity) {
		if (!cached) {
			delegate.didFailToShowAd(AdBuddizError.NO_AD_CACHED);
			return;
		}
		cached = false;
		delegate.didShowAd();
		delegate.didHideAd();
	}
}

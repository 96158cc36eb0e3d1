package com.purplebrain.adbuddiz.sdk;

/** Stand-in for the AdBuddiz SDK: what it tells the app about its ads. */
public interface AdBuddizDelegate {

	void didCacheAd();

	void didShowAd();

	void didFailToShowAd(AdBuddizError error);

	void didClick();

	void didHideAd();
}

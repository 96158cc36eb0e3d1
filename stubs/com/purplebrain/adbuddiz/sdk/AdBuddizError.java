package com.purplebrain.adbuddiz.sdk;

/** Stand-in for the AdBuddiz SDK: why an ad was not shown. */
public enum AdBuddizError {
	/**
	 * Has only one value; the SDK has more.
	 */
	NO_AD_CACHED
}

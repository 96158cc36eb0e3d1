/*
 * Lets the game ask its host app for ad, store and sharing actions by code, report events and
 * record screens.
 */
package systemvow.ad.motocrossxracemayhem.game;

/**
 * What the game asks of the app that hosts it.
 */
public interface GameCallback {

	// 1 show banner, 2 hide banner, 3 load full ads, 4 show full ads,
	// 5 open store page, 6 share on facebook, 7 share on twitter
	void sendMessage(int code);

	void sendEvent(String eventName);

	void trackScreen(String screenName);
}

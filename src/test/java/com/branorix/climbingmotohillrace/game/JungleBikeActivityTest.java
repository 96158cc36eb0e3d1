/*
 * Checks under Robolectric how the Android host activity answers the game's callback: banner
 * visibility, interstitial requests and showing, store and share intents, and analytics logging.
 * Each test starts a set-up activity, takes the callback from the game listener's private field
 * and the layout from the content view, then asserts on views, started intents and log lines.
 * settle is called wherever a result waits on background tasks or main-looper posts, such as ad
 * loads.
 */
package com.branorix.climbingmotohillrace.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.*;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

import systemvow.ad.motocrossxracemayhem.game.GameCallback;

@RunWith(RobolectricTestRunner.class)
public class JungleBikeActivityTest {

	private JungleBikeActivity activity;
	private GameCallback callback;
	private ViewGroup mainView;
	private ViewGroup banner;

	@Before
	public void launch() throws Exception {
		activity = Robolectric.buildActivity(JungleBikeActivity.class).setup().get();
		callback = (GameCallback) field(activity.getApplicationListener(), "callback");
		// The root's first child is the game's surface and its second is the banner holder, as the
		// first test asserts.
		mainView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		banner = (ViewGroup) mainView.getChildAt(1);
		settle();
	}

	@Test
	public void launchIsFullScreenWithTheGameAndAHiddenBannerLoadedOnce() throws Exception {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue(mainView.getChildAt(0) instanceof GLSurfaceView);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		// A set verb rule holds RelativeLayout.TRUE, so the AND is nonzero only when both rules
		// are set.
		assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM] & rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(View.GONE, banner.getVisibility());
		((AdView) banner.getChildAt(0)).loadAd(new AdRequest.Builder().build());
		settle();
		assertEquals(1, banner.getChildCount());
	}

	@Test
	public void codeOneShowsTheBanner() {
		callback.sendMessage(1);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void codeTwoHidesTheBanner() {
		callback.sendMessage(1);
		callback.sendMessage(2);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void interstitialIsRequestedOnceUntilShownAndSkippedUntilLoaded() throws Exception {
		// There are two requests before any load completes, then one show. The request right after
		// that show is not loaded yet, so the next show is skipped. After settling, two inits in
		// all mean the doubled first request counted once.
		callback.sendMessage(3);
		callback.sendMessage(3);
		settle();
		callback.sendMessage(4);
		assertEquals(1, logs("InterstitialAd", "shown"));
		callback.sendMessage(3);
		callback.sendMessage(4);
		assertEquals(1, logs("JungleBikeActivity", "... not loaded yet, skip it"));
		settle();
		assertEquals(2, logs("JungleBikeActivity", "init Interstitial"));
	}

	@Test
	public void failedAdmobLoadStaysOnAdmobWhileAdbuddizIsOffWithoutKey() throws Exception {
		((AdListener) field(activity, "interstitialListener")).onAdFailedToLoad(3);
		callback.sendMessage(3);
		settle();
		callback.sendMessage(4);
		assertEquals(0, logs("JungleBikeActivity", "loadFullAds adbuddiz"));
		assertEquals(1, logs("InterstitialAd", "shown"));
	}

	@Test
	public void codeFiveOpensTheStorePage() {
		callback.sendMessage(5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.branorix.climbingmotohillrace.game", intent.getDataString());
	}

	@Test
	public void facebookShareAimsAtAMatchingPackageAndDoesNothingWithoutShareApps() {
		callback.sendMessage(6);
		// With no app answering a plain-text send, no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		addShareApp("com.facebook.katana", "com.facebook.ShareActivity");
		callback.sendMessage(6);
		assertEquals("com.facebook.katana", sharedTo().getPackage());
		// Both calls log the event, including the one that started nothing.
		assertEquals(2, logs("JunhgleBikeActivity", "sendEvent = fb_share"));
	}

	@Test
	public void twitterShareFallsBackToShareViaThenMatchesAnActivityName() {
		addShareApp("com.example.mail", "com.example.mail.Send");
		callback.sendMessage(7);
		// The only share app does not match, so the wrapped share intent has no package.
		assertNull(sharedTo().getPackage());
		addShareApp("com.example.social", "com.example.social.TwitterPost");
		callback.sendMessage(7);
		assertEquals("com.example.social", sharedTo().getPackage());
		assertEquals(2, logs("JunhgleBikeActivity", "sendEvent = twitter_share"));
	}

	@Test
	public void analyticsLogsAndSendsNothingWithoutTrackerId() throws Exception {
		callback.trackScreen("menu");
		assertEquals(1, logs("JunhgleBikeActivity", "trackScreen = menu"));
		assertNull(field(activity, "tracker"));
	}

	private Intent sharedTo() {
		// The started intent carries the share intent as EXTRA_INTENT, as a chooser does.
		return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private void addShareApp(String packageName, String activityName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	/** Lets the AsyncTasks finish, then runs what they posted to the main thread. */
	private void settle() throws Exception {
		// A no-op task on the serial executor runs only after everything queued before it, so
		// waiting on it waits for them. Idling then runs what they and the ad classes posted to
		// the main thread.
		FutureTask<Void> done = new FutureTask<Void>(() -> { }, null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long logs(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not at its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}

/*
 * Hosts the libGDX game in a full-screen RelativeLayout and answers its requests through a
 * GameCallback. Numeric codes from the game become banner visibility changes, interstitial loads
 * and shows, a store page or a targeted share, while event and screen names go to an analytics
 * tracker when one exists. onCreate decides which ad and analytics services are enabled and adds a
 * hidden banner container; the banner itself is built and loaded later by AdmobBannerTask.
 * Interstitials depend on two shared flags: interstitialHasInited blocks repeated loads until a
 * show or a failure clears it, and useAdbuddiz picks the same provider for both load and show, so
 * a load (code 3) is expected before a show (code 4).
 */
package com.branorix.climbingmotohillrace.game;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.ArrayList;
import java.util.List;

import systemvow.ad.motocrossxracemayhem.game.GameCallback;
import systemvow.ad.motocrossxracemayhem.game.JungleBike;

public class JungleBikeActivity extends AndroidApplication {

	private static final String TAG = "JungleBikeActivity";
	
	private RelativeLayout mainView;
	private RelativeLayout.LayoutParams bannerParams;
	private ViewGroup bannerContainer;
	private AdView bannerView;
	private Tracker tracker;
	private InterstitialAd interstitial;
	private boolean enableAdmobInterstitials;
	private boolean enableAdbuddiz;
	private boolean interstitialHasInited = false;
	// switch to Adbuddiz if admob fails (FullAds)
	private boolean useAdbuddiz = false;
	
	/**
	 * Codes that touch views or ads (1 to 4) are posted with runOnUiThread, while store and share
	 * codes start activities directly from the calling thread. Any code outside 1 to 7 is ignored.
	 */
	private GameCallback callback = new GameCallback() {

		@Override
		public void sendMessage(int code) {
			Gdx.app.log(TAG, "sendMessage : " + code);
			// 1 show banner, 2 hide banner, 3 load full ads, 4 show full ads,
			// 5 open store page, 6 share on facebook, 7 share on twitter
			if (code == 1) {
				runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						showBanner();
					}
				});			
			} else if (code == 2) {
				runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						hideBanner();
					}
				});
			} else if (code == 3) {
				runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						loadFullAds();
					}
				});
			} else if (code == 4) {
				runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						showFullAds();
					}
				});							
			} else if (code == 5) {
				// Opens the store listing with a plain ACTION_VIEW intent, so whichever app
				// handles the https link receives it.
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.branorix.climbingmotohillrace.game");  
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			    startActivity(intent);  
			} else if (code == 6) {
				shareApp("face");
				sendEvent("fb_share");
			} else if (code == 7) {
				shareApp("twitter");
				sendEvent("twitter_share");
			}
		}

		@Override
		public void sendEvent(String eventName) {
			Gdx.app.log("JunhgleBikeActivity", "sendEvent = " + eventName);
			// tracker is only assigned in onCreate when a tracker id is non-empty, so without one,
			// events are logged locally and dropped.
			if (tracker != null) {
				tracker.send(new HitBuilders.EventBuilder()
				    .setCategory("game")
				    .setAction("event")
				    .setLabel(eventName)
				    .build());
			}
		}
		
		@Override
		public void trackScreen(String screenName) {
			Gdx.app.log("JunhgleBikeActivity", "trackScreen = " + screenName);			
			if (tracker != null) {
				// The screen name stays set on the tracker for later hits, and the AppViewBuilder
				// hit records the view.
				tracker.setScreenName(screenName);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		}
		
	};
	
	/**
	 * The banner is attached to the container only the first time it loads; the getParent check
	 * stops a later load from adding the same view again, which Android would reject. Whether it
	 * is seen is decided separately by the container visibility that codes 1 and 2 set.
	 */
	private AdListener bannerListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			Gdx.app.log(TAG, "banner loaded");
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			if (bannerView.getParent() == null) {
				bannerContainer.addView(bannerView, lp);
			}
			super.onAdLoaded();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Gdx.app.log(TAG, "banner failed : " + errorCode);
			super.onAdFailedToLoad(errorCode);
		}
	};
	
	/**
	 * A failed AdMob load clears the in-flight flag so a later load can retry, and switches later
	 * loads and shows to AdBuddiz when it is enabled.
	 */
	private AdListener interstitialListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			// reset and switch to adbuddiz if enabled
			interstitialHasInited = false;
			useAdbuddiz = enableAdbuddiz;
			Gdx.app.log(TAG, "interstitial failed, code = " + errorCode);
		}
		
		@Override
		public void onAdLoaded() {
			Gdx.app.log(TAG, "interstitial loaded");
		}
	};
	
	/**
	 * A failed show sends later loads and shows back to AdMob, the reverse of the switch made by
	 * interstitialListener.
	 */
	private AdBuddizDelegate adbuddizListener = new AdBuddizDelegate() {
		
		@Override
		public void didShowAd() {
			Gdx.app.log(TAG, "adbuddiz didShowAd");
		}
		
		@Override
		public void didHideAd() {
			Gdx.app.log(TAG, "adbuddiz didHideAd");
		}
		
		public void didFailToShowAd(AdBuddizError error) {
			Gdx.app.log(TAG, "adbuddiz didFailToShowAd=" + error);
			useAdbuddiz = false;
		};
		
		@Override
		public void didClick() {
		}
		
		public void didCacheAd() {
			Gdx.app.log(TAG, "adbuddiz didCacheAd");
		};
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to come before setContentView, so the title bar is removed
        // before mainView is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        mainView = new RelativeLayout(this);
        setContentView(mainView);

        // game View        
        View gameView = initializeForView(new JungleBike(callback));

        // The game view is added first, so the banner container added after it is drawn on top of
        // the game.
        mainView.addView(gameView);
        
        // banner container 
		bannerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// The container sits at the bottom centre and starts GONE, so a loaded banner stays hidden
		// until the game sends code 1.
		bannerContainer = new LinearLayout(this);
		mainView.addView(bannerContainer, bannerParams);		
		bannerContainer.setVisibility(View.GONE);
		
		// admob banner
		String admobId = "YOUR_ADMOB_BANNER_ID";
		// The banner task runs only when the id is non-empty; otherwise bannerView stays null and
		// the container stays empty.
		if (admobId != null && !admobId.equals("") && admobId != null) {
			new AdmobBannerTask().execute();			
		}
		
		// ga
		String gaTrackerId = "";
		if (gaTrackerId != null && !gaTrackerId.equals("") && gaTrackerId != null) {
			GoogleAnalytics instance = GoogleAnalytics.getInstance(this);
			tracker = instance.newTracker(gaTrackerId);
		}
		
		// admob interstitials
		String admobInterId = "YOUR_ADMOB_INTERSTITIAL_ID";
		if (admobInterId != null && !admobInterId.equals("") && admobInterId != null) {
			enableAdmobInterstitials = true;
		} else {
			enableAdmobInterstitials = false;
		}
		
		
		// adbuddiz
		String pubkey = "";
		// The AdBuddiz key and delegate are registered only when a publisher key is present, and
		// loadAdbuddiz and showAdbuddiz check enableAdbuddiz, so AdBuddiz calls are skipped
		// otherwise.
		if (pubkey != null && !pubkey.equals("") && pubkey != null) {
			enableAdbuddiz = true;
			AdBuddiz.setPublisherKey(pubkey);
			AdBuddiz.setDelegate(adbuddizListener);
		} else {
			enableAdbuddiz = false;
		}	
		
		// reset
		useAdbuddiz = false;
    }
    
    /**
     * Fallback share through the system chooser over every app that accepts plain text, used when
     * no app matches the requested name.
     */
    private void shareApp() {
    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareTitle = "Jungle Bike";
        String shareBody = "Check out this great game : ";
        shareBody += "https://play.google.com/store/apps/details?id=com.branorix.climbingmotohillrace.game";
        
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via")); 
    }
    
    /**
     * Queries every activity that handles a plain-text ACTION_SEND and keeps those whose package
     * or activity name, lower-cased, contains nameApp. For example, with nameApp "twitter" a
     * package "com.example.twitter" matches. If no handler exists at all, nothing happens.
     */
    private void shareApp(String nameApp) {
    	List<Intent> targetedShareIntents = new ArrayList<Intent>();
    	Intent share = new Intent(Intent.ACTION_SEND);
    	share.setType("text/plain");
    	PackageManager pm = getPackageManager();
    	List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
    	if (!resInfo.isEmpty()){
    		for (ResolveInfo info : resInfo) {
    			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    	        sharingIntent.setType("text/plain");
    	        String shareTitle = "Jungle Bike";
    	        String shareBody = "Check out this great game : ";
    	        shareBody += "https://play.google.com/store/apps/details?id=com.branorix.climbingmotohillrace.game";
    	        
		        if (info.activityInfo.packageName.toLowerCase().contains(nameApp) ||
		        		info.activityInfo.name.toLowerCase().contains(nameApp)) {
		        	sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		        	sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		        	sharingIntent.setPackage(info.activityInfo.packageName);
		        	targetedShareIntents.add(sharingIntent);
		        }
    		}
    		
    		// With no match, the generic chooser is shown instead. With three matches, the first
    		// becomes the chooser's main intent and the other two go in EXTRA_INITIAL_INTENTS.
    		if (targetedShareIntents.size() == 0) {
    			shareApp();
    		} else {
    	    	// remove(0) takes the first intent out of the list, so it is not offered twice
    	    	// through the initial intents.
    	    	Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
    	    	chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
    	    	startActivity(chooserIntent);
    		}
    		
    	}
    }
    
    private void showBanner() {
    	Gdx.app.log(TAG, "show banner");
    	bannerContainer.setVisibility(View.VISIBLE);
    }
    
    private void hideBanner() {
    	Gdx.app.log(TAG, "hide banner");
    	bannerContainer.setVisibility(View.GONE);
    }
    
    /**
     * useAdbuddiz is false until an AdMob load fails with AdBuddiz enabled, so AdMob is tried
     * first.
     */
    private void loadFullAds() {
    	if (useAdbuddiz) {
    		Gdx.app.log(TAG, "loadFullAds adbuddiz");
    		loadAdbuddiz();
    	} else {
    		Gdx.app.log(TAG, "loadFullAds admob");
    		loadAdmobInterstitial();
    	}
    }
    
    private void showFullAds() {
    	if (useAdbuddiz) {
    		showAdbuddiz();
    	} else {
    		showAdmobInterstitial();
    	}
    }
    
    /**
     * The flag is set before the task starts, so repeated code 3 requests do not stack loads. When
     * AdMob interstitials are disabled, the flag still becomes true, and later calls do nothing
     * until a show or a failure clears it.
     */
    private void loadAdmobInterstitial() {
    	if (!interstitialHasInited) {
    		interstitialHasInited = true;
    		if (enableAdmobInterstitials) 
    			new AdmobInterstitialsTask().execute();
    	}
    }
    
    /**
     * Only a loaded ad is shown; clearing the flag after show lets the next code 3 fetch a fresh
     * ad. If the ad is not loaded yet, the flag is left set, so no new request is made until the
     * pending one finishes or fails.
     */
    private void showAdmobInterstitial() {
    	if (interstitial != null) {
			Gdx.app.log(TAG, "show interstitials");
			if (interstitial.isLoaded()) {
				interstitial.show();
				interstitialHasInited = false;
			} else {
				Gdx.app.log(TAG, "... not loaded yet, skip it");
			}
		}
    }
    
    /**
     * cacheAds prepares ads ahead of time so that showAdbuddiz can find one ready; a show that is
     * not ready is skipped silently.
     */
    private void loadAdbuddiz() {
    	if (enableAdbuddiz) {
    		AdBuddiz.cacheAds(this); 
    	}
    }
    
    private void showAdbuddiz() {
		if (enableAdbuddiz && AdBuddiz.isReadyToShowAd(this)) {
			AdBuddiz.showAd(this);
		}
    }
    
    /**
     * Builds the AdView and sets its size, unit id, listener and load in onPostExecute, on the
     * UI thread.
     */
    private class AdmobBannerTask extends AsyncTask<Void, Void, AdView> {

		@Override
		protected AdView doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(AdView result) {
			bannerView = new AdView(JungleBikeActivity.this);
			bannerView.setAdSize(AdSize.BANNER);
			bannerView.setAdUnitId("YOUR_ADMOB_BANNER_ID");
			
			// The request registers the emulator and one fixed device as test devices, so those
			// receive test ads.
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("A5779592C9B5844AE68686108C5AE16B")
				.build();
			// The listener is attached before loadAd, so the first onAdLoaded is not missed and
			// the view is placed in the container.
			bannerView.setAdListener(bannerListener);
			bannerView.loadAd(adRequest);
			Gdx.app.log(TAG, "load banner");
		}
		
	}
    
    /**
     * Builds the ad request in doInBackground and starts the load in onPostExecute on the UI
     * thread. The InterstitialAd is created only once and reused for every later load, with the
     * same unit id and listener.
     */
    private class AdmobInterstitialsTask extends AsyncTask<Void, Void, AdRequest> {

		@Override
		protected AdRequest doInBackground(Void... params) {
			Gdx.app.log(TAG, "init Interstitial");
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("4CEAD6317E78BC51198AE9EAAB29AAF9")
				.build();
			if (interstitial == null) {
				interstitial = new InterstitialAd(JungleBikeActivity.this);
				interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
				interstitial.setAdListener(interstitialListener);
			}
			return adRequest;
		}
		
		@Override
		protected void onPostExecute(AdRequest result) {
			// result is the request built above; loadAd reuses the one interstitial, and its
			// outcome reaches interstitialListener.
			if (result != null) {
				interstitial.loadAd(result);
			}
		}
    	
    }
}

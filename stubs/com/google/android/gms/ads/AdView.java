package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AdMob SDK's banner: a solid view of its AdSize with the word "Ad"; every load
 * is filled and reported to the listener on the main thread.
 */
public class AdView extends TextView {

	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 200, 0));
	}

	public void setAdSize(AdSize adSize) {
		float density = getResources().getDisplayMetrics().density;
		setWidth((int) (adSize.width * density));
		setHeight((int) (adSize.height * density));
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always reports a load on the main looper and ignores the request, where the SDK can report a
	 * failure.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoaded();
			}
		});
	}
}

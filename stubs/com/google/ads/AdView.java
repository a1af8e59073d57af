// Stand-in for the Google AdMob SDK class com.google.ads.AdView: a View that layouts can hold; it
// never shows an ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here; AdMob's loadAd fetches an ad and shows it.
	 */
	public void loadAd(AdRequest request) {
	}
}

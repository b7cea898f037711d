/*
 * Stand-in for the Google Mobile Ads view, which no registry here serves: a plain view that holds
 * the ad's place in the layout; loading an ad shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing here; the real AdView fetches an ad over the network and shows it.
	 */
	public void loadAd(AdRequest request) {
	}
}

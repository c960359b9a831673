// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): a blank view of the
// banner's size that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Loads nothing in this stub, unlike the SDK's AdView, which requests an ad and shows it.
	 */
	public void loadAd(AdRequest request) {
	}

	public void resume() {
	}

	public void destroy() {
	}

	/** Takes the banner's size in dp, as a loaded banner would. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density));
	}
}

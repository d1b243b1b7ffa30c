// Stand-in for the AdFit SDK, which no registry here serves: an empty View that the screens add to
// their ad container; no banner ever loads.
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.view.View;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends View {

	public BannerAdView(Context context) {
		super(context);
	}

	public void setClientId(String clientId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void setRequestInterval(int seconds) {
	}

	public void loadAd() {
	}

	public void destroy() {
	}
}

// Stand-in for the AdFit SDK, which no registry here serves: its banner never loads, so these
// callbacks are never called.
package com.kakao.adfit.ads;

public interface AdListener {
	void onAdLoaded();

	void onAdFailed(int errorCode);

	void onAdClicked();
}

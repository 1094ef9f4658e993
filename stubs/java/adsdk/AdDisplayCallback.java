// Stand-in for the ad SDK's full-screen display callback: an ad service is not rebuilt here; empty defaults.
package adsdk;

import com.google.android.gms.ads.AdError;

public abstract class AdDisplayCallback {
    public void onAdClicked() {}
    public void onAdDismissed() {}
    public void onAdFailedToShow(AdError adError) {}
    public void onAdImpression() {}
    public void onAdShowed() {}
}

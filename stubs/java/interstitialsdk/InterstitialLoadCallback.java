// Stand-in for the interstitial SDK's load callback: an ad service is not rebuilt here; empty defaults.
package interstitialsdk;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialLoadCallback {
    public void onAdLoaded(SdkInterstitial interstitial) {}
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}

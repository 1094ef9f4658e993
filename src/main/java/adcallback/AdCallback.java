/*
 * Bundles the hooks of two ad flows into one base class whose methods default to doing nothing or
 * to a permissive answer, so a subclass overrides only what its flow uses and every other call
 * falls through to the default.
 */
package adcallback;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The one callback of InterstitialManager (onResult, shouldShow, onSkipped, canWait, onLoading)
 * and StaticAdManager (isActive, onAdLoaded, onAdClosed). Each caller overrides what it needs.
 */
public abstract class AdCallback {

    /**
     * shown is true when an interstitial is about to show, false when none could.
     */
    public void onResult(boolean shown) {
    }

    /**
     * Defaults to true, allowing a show unless overridden.
     */
    public boolean shouldShow() {
        return true;
    }

    public void onSkipped() {
    }

    /**
     * Whether the caller waits for an ad that is still loading.
     */
    public boolean canWait() {
        return false;
    }

    public void onLoading() {
    }

    public boolean isActive() {
        return true;
    }

    /**
     * ad is null when there is none.
     */
    public void onAdLoaded(NativeAd ad) {
    }

    public void onAdClosed() {
    }
}

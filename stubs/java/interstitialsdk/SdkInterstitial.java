// Stand-in for the interstitial SDK's ad: an ad service is not rebuilt here; load and show only report callbacks on the main looper.
package interstitialsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;

import adsdk.AdDisplayCallback;
import adsdk.AdEventListener;
import adsdk.AdRequest;
import adsdk.AdValue;

public class SdkInterstitial {
    /** Error code reported for a missing ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    /** Revenue reported for each show, in micros of USD. */
    public static final long MICROS_PER_IMPRESSION = 2500L;

    private final String adUnitId;
    private AdDisplayCallback displayCallback;
    private AdEventListener eventListener;

    private SdkInterstitial(String adUnitId) { this.adUnitId = adUnitId; }

    /** Non-empty unit id: onAdLoaded; empty/null: onAdFailedToLoad. Posted on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "empty ad unit id"));
            } else {
                callback.onAdLoaded(new SdkInterstitial(adUnitId));
            }
        });
    }


    public void setDisplayCallback(AdDisplayCallback callback) { this.displayCallback = callback; }

    public void setEventListener(AdEventListener listener) { this.eventListener = listener; }

    /** Posts, in order: onAdShowed, onAdImpression, one paid event, onAdDismissed. */
    public void show(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> { if (displayCallback != null) displayCallback.onAdShowed(); });
        main.post(() -> { if (displayCallback != null) displayCallback.onAdImpression(); });
        main.post(() -> {
            if (eventListener != null) {
                eventListener.onPaidEvent(new AdValue("USD", AdValue.PRECISION_ESTIMATED, MICROS_PER_IMPRESSION));
            }
        });
        main.post(() -> { if (displayCallback != null) displayCallback.onAdDismissed(); });
    }
}

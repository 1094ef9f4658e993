// Stand-in for Google Mobile Ads' InterstitialAd: an ad service is not rebuilt here; load and show only report callbacks on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class InterstitialAd {
    /** Revenue reported for each show, in micros of USD. */
    public static final long MICROS_PER_IMPRESSION = 2500L;

    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    private InterstitialAd() {}

    /** Non-empty unit id: onAdLoaded; empty/null: onAdFailedToLoad. Posted on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "empty ad unit id"));
            } else {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }


    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.fullScreenContentCallback = callback; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }

    /** Posts, in order: onAdShowedFullScreenContent, onAdImpression, one paid event, onAdDismissedFullScreenContent. */
    public void show(Activity activity) {
        // Nothing is drawn and the activity is unused; dismissal is queued at once, whereas the
        // SDK reports it only after the user closes the ad.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> { if (fullScreenContentCallback != null) fullScreenContentCallback.onAdShowedFullScreenContent(); });
        main.post(() -> { if (fullScreenContentCallback != null) fullScreenContentCallback.onAdImpression(); });
        main.post(() -> {
            if (onPaidEventListener != null) {
                // Always 2500 micros, that is 0.0025 USD, per show; the SDK passes the value the
                // ad network reported.
                onPaidEventListener.onPaidEvent(new AdValue("USD", AdValue.PrecisionType.ESTIMATED, MICROS_PER_IMPRESSION));
            }
        });
        main.post(() -> { if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent(); });
    }
}

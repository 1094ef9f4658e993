// Stand-in for Google Mobile Ads' NativeAd: an ad service is not rebuilt here; text is made from the ad unit id.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;

public class NativeAd {
    /** Revenue reported for each impression, in micros of USD. */
    public static final long MICROS_PER_IMPRESSION = 2500L;

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) { this.drawable = drawable; }

        public Drawable getDrawable() { return drawable; }
    }

    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon = new Image(new ColorDrawable(Color.GRAY));
    private final MediaContent mediaContent = new MediaContent();
    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    /** adListener is the loader's listener; it hears this ad's impression and clicks. */
    public NativeAd(String adUnitId, AdListener adListener) {
        this.headline = "Ad " + adUnitId;
        this.body = "Body of ad " + adUnitId;
        this.callToAction = "Open";
        this.adListener = adListener;
    }

    public MediaContent getMediaContent() { return mediaContent; }
    public String getHeadline() { return headline; }
    public String getBody() { return body; }
    public String getCallToAction() { return callToAction; }
    public Image getIcon() { return icon; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.paidEventListener = listener; }

    /** After destroy the ad reports nothing more. */
    public void destroy() {
        destroyed = true;
        adListener = null;
        paidEventListener = null;
    }

    /** Called by NativeAdView.setNativeAd: one impression and one paid event, once per ad. */
    void recordImpression() {
        // Fires as soon as the ad is bound, even if the view never reaches the screen; the SDK
        // counts an impression only once the ad is shown.
        if (destroyed || impressionRecorded) return;
        impressionRecorded = true;
        if (adListener != null) adListener.onAdImpression();
        if (paidEventListener != null) {
            // A fixed 2500 micros (0.0025 USD) per impression, where the SDK reports the network's
            // actual revenue.
            paidEventListener.onPaidEvent(new AdValue("USD", AdValue.PrecisionType.ESTIMATED, MICROS_PER_IMPRESSION));
        }
    }

    /** Called when the bound call-to-action view is clicked. */
    void recordClick() {
        if (!destroyed && adListener != null) adListener.onAdClicked();
    }
}

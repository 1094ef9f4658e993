/*
 * Wraps a single Google Mobile Ads interstitial request, which starts as soon as the object is
 * built. loadCallback stores the loaded ad and calls show again with the seat and callback saved
 * by any earlier show call, so a waiting caller is answered. show either displays the ad, skips
 * it, keeps the caller waiting or reports failure, depending on the callback. showCallback clears
 * the stored ad on every full-screen event, records clicks and impressions, and on impression asks
 * InterstitialManager to load the next ad. The activity, seat and callback fields are shared
 * between show and these callbacks.
 */
package com.torreno.loyalty.uis.advertising.inter.bean;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.torreno.loyalty.https.bean.Advertising;
import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.https.newhttp.ApiClient;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.advertising.inter.InterstitialManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;

import adcallback.AdCallback;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAd implements OnPaidEventListener {
    private VpnInfo vpnInfo;
    private Advertising advertising;
    private int seat;
    private com.google.android.gms.ads.interstitial.InterstitialAd loadedAd;
    /**
     * Set to true by the constructor and back to false by either load callback.
     */
    private boolean loading = false;
    /**
     * Stays 0 until a load succeeds, and can also be overwritten with setLastLoadTime.
     */
    private long lastLoadTime = 0L;
    /**
     * Holds at most one pending caller. It is cleared once that caller gets a final onResult or
     * onSkipped, and kept after onLoading so that the load callbacks can answer it.
     */
    private AdCallback callback;
    private Activity activity;

    public InterstitialAd(Activity activity, Advertising advertising,VpnInfo vpnInfo){
        this.loading = true;
        this.activity = activity;
        this.advertising = advertising;
        this.vpnInfo = vpnInfo;

        CommonUtils.logDebug("请求 -> "+connectionText(this.advertising));
        ApiClient.getInstance().reportAdEvent("ad_load", this.advertising.getAdsSeat());
        AdRequest adRequest = new AdRequest.Builder().build();
        // loadCallback is a field initialiser, and Java runs those before the constructor body, so
        // it is already set when passed here.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, this.advertising.getAdvertisingId(), adRequest, loadCallback);
    }

    public InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            CommonUtils.logDebug("失败 -> " + connectionText(advertising) + " : " + loadAdError.getMessage());
            loadedAd = null;
            loading = false;
            // A caller waiting on this load is told false and dropped, so it is answered only
            // once.
            if (callback != null) {
                callback.onResult(false);
                callback = null;
            }
            ApiClient.getInstance().reportAdEventWithReason("ad_load_failed", advertising.getAdsSeat(), loadAdError.getMessage());
        }
        @Override
        public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd inter) {
            CommonUtils.logDebug("成功 -> " + connectionText(advertising));
            loadedAd = inter;
            loadedAd.setFullScreenContentCallback(showCallback);
            loadedAd.setOnPaidEventListener(InterstitialAd.this);
            lastLoadTime = System.currentTimeMillis();
            loading = false;
            // Hand the fresh ad to whoever was waiting for it
            show(activity, seat, callback);
            ApiClient.getInstance().reportAdEvent("ad_load_success", advertising.getAdsSeat());
        }
    };

    public FullScreenContentCallback showCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            // Every full-screen event clears loadedAd, so each InterstitialAd object is shown at
            // most once and a fresh one must be created for the next ad.
            loadedAd = null;
            AppState.getInstance().finishActivities();
            AppState.getInstance().setPaused(true);
            AdStatsStore.getInstance().recordClick(seat, connectionText(advertising));
            ApiClient.getInstance().reportAdClick(seat);
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            loadedAd = null;
        }
        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            loadedAd = null;
        }
        @Override
        public void onAdImpression() {
            loadedAd = null;
            AdStatsStore.getInstance().recordShow(seat, connectionText(advertising));
            // The next load is requested at impression time rather than on dismissal.
            InterstitialManager.getInstance().load(activity);
            ApiClient.getInstance().reportAdEvent("ad_show", seat);
        }
        @Override
        public void onAdShowedFullScreenContent() {
            loadedAd = null;
        }
    };

    private String connectionText(Advertising advertising) {
        // Seats 1, 2 and 121 get the connected label. Every other seat, and a null advertising
        // value, gets the not-connected label.
        if (advertising != null && (advertising.getAdsSeat() == 1 || advertising.getAdsSeat() == 2 || advertising.getAdsSeat() == 121)) {
            return "已连接插页";
        }
        return "未连接插页";
    }

    @Override
    public void onPaidEvent(@NonNull AdValue adValue) {
        // Only ads built with a VpnInfo report revenue, which in InterstitialManager means vpnAd.
        // defaultAd passes null. The numbers are sent as strings, so a valueMicros of 1500 is sent
        // as "1500".
        if(vpnInfo!=null){
            ApiClient.getInstance().reportAdRevenue(vpnInfo.getRemote(),vpnInfo.getCasualEnTitle(),
                    advertising.getAdvertisingId(),String.valueOf(advertising.getMold()),
                    adValue.getCurrencyCode(),String.valueOf(adValue.getPrecisionType()),String.valueOf(adValue.getValueMicros()));
        }
    }

    public long getLastLoadTime(){
        return this.lastLoadTime;
    }

    public com.google.android.gms.ads.interstitial.InterstitialAd getLoadedAd(){
        return this.loadedAd;
    }
    public boolean isLoading(){
        return this.loading;
    }
    public void setLastLoadTime(long lastLoadTime){
        this.lastLoadTime = lastLoadTime;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * All three fields are overwritten even when callback is null, so calling show with null drops
     * any caller that was still waiting.
     */
    public void show(Activity activity, int seat, AdCallback callback) {
        this.activity = activity;
        this.seat = seat;
        this.callback = callback;

        if(callback!=null){
            if (this.loadedAd != null) {
                // The result is reported and the callback cleared before the ad is displayed.
                if(callback.shouldShow()){
                    this.callback.onResult(true);
                    this.callback = null;
                    this.loadedAd.show(this.activity);
                }else{
                    this.callback.onSkipped();
                    this.callback = null;
                }
            } else {
                // No ad yet: the callback either waits for the load or gives up
                if(callback.canWait()){
                    // The callback stays stored, so it is answered later by onAdLoaded through
                    // show or by onAdFailedToLoad.
                    this.callback.onLoading();
                }else{
                    this.callback.onResult(false);
                    this.callback = null;
                }
            }
        }
    }
}

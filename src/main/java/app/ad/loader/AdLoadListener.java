/*
 * Requests one native ad as soon as it is constructed, and acts as the SDK's receiver for both the
 * loaded ad and the lifecycle events of that request. A caller attaches later through
 * updateCallback, which hands over the cached ad at once if it has already arrived; otherwise
 * onNativeAdLoaded delivers it through that same method. Load, success, failure, show and click
 * are logged or reported through ApiClient, with show and click counts kept in AdStatsStore. Paid
 * events forward revenue only when connection info was supplied. Opening, closing, impression and
 * click each drop the cached ad, so a loaded ad is handed out only until it is used.
 */
package app.ad.loader;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.torreno.loyalty.https.bean.Advertising;
import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.tools.common.CommonUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import adcallback.AdCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;

public class AdLoadListener extends AdListener implements NativeAd.OnNativeAdLoadedListener, OnPaidEventListener {

    /**
     * Receiver of the loaded ad; null until updateCallback runs, and cleared again by
     * onAdFailedToLoad once an active callback has been told of the failure.
     */
    private AdCallback callback;
    /**
     * True from construction until the SDK reports either success or failure.
     */
    private boolean loading = false;
    private long loadTime = 0;
    private boolean finished = false;
    private boolean reported = false;

    private Activity activity;
    /**
     * Latest loaded ad; set back to null on open, close, click, impression or failed load, after
     * which updateCallback has nothing to replay.
     */
    private NativeAd nativeAd;

    private Advertising advertising;
    /**
     * Stays 0 until updateCallback sets it; click and show stats use this value.
     */
    private int seat;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Connection details read only by onPaidEvent; when null, no revenue is reported.
     */
    private VpnInfo vpnInfo;

    /**
     * callback is used without a null check, so a caller must have attached one through
     * updateCallback before the ad can be clicked.
     */
    @Override
    public void onAdClicked() {
        nativeAd = null;
        com.torreno.loyalty.tools.memory.AppState.getInstance().setPaused(true);
        callback.onAdClosed();

        // The reported flag makes the click statistics and report happen at most once per
        // listener, however often onAdClicked() runs.
        if (!reported) {
            reported = true;
            String resourceDesc = describeConnection(advertising);
            com.torreno.loyalty.tools.memory.AdStatsStore.getInstance().recordClick(seat, resourceDesc);
            com.torreno.loyalty.https.newhttp.ApiClient.getInstance().reportAdClick(seat);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * onNativeAdLoaded() overwrites this value with the current time when an ad arrives.
     */
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    /**
     * Replays an already loaded ad only to an active callback; an inactive one is stored but
     * receives nothing until the next onNativeAdLoaded.
     */
    public void updateCallback(Activity activity, int seat, AdCallback callback) {
        this.activity = activity;
        this.seat = seat;
        this.callback = callback;

        if (this.callback != null) {
            if (this.nativeAd != null && this.callback.isActive()){
                this.callback.onAdLoaded(this.nativeAd);
            }
        }
    }

    /**
     * advertising must be non-null, since its seat and ad unit ID are read here; the "ad_load"
     * event is sent and the request started before any callback exists.
     */
    public AdLoadListener(Activity activity, Advertising advertising, VpnInfo vpnInfo){
        this.loading = true;
        this.activity = activity;
        this.advertising = advertising;
        this.vpnInfo = vpnInfo;

        String sourceDesc = describeConnection(this.advertising);
        CommonUtils.logDebug("请求 -> " + sourceDesc);

        com.torreno.loyalty.https.newhttp.ApiClient.getInstance().reportAdEvent("ad_load", this.advertising.getAdsSeat());

        // The same object is registered for the native ad and as AdListener, so the SDK's load and
        // lifecycle callbacks for this request come back here.
        new AdLoader.Builder(activity, this.advertising.getAdvertisingId())
                .forNativeAd(this)
                .withAdListener(this)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns one of two fixed log labels: the first only for a non-null config whose seat is 4,
     * the second for any other seat or a null config.
     */
    private String describeConnection(Advertising advertising) {
        if (advertising != null && advertising.getAdsSeat() == 4) {
            return "已连接原生";
        }
        return "未连接原生";
    }

    /**
     * Caches the ad, stamps loadTime and registers for paid events before reusing updateCallback
     * with the stored values, so an already attached active caller receives the ad now.
     */
    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.loadTime = System.currentTimeMillis();
        this.nativeAd.setOnPaidEventListener(this);

        updateCallback(activity, seat, callback);
    }


    /**
     * Sends the amount in micros, the currency and the precision type as strings, together with
     * connection and ad config fields; advertising must be non-null whenever vpnInfo is.
     */
    @Override
    public void onPaidEvent(@NonNull AdValue adValue) {
        if(vpnInfo != null){
            com.torreno.loyalty.https.newhttp.ApiClient.getInstance().reportAdRevenue(
                    vpnInfo.getRemote(),
                    vpnInfo.getCasualEnTitle(),
                    advertising.getAdvertisingId(),
                    String.valueOf(advertising.getMold()),
                    adValue.getCurrencyCode(),
                    String.valueOf(adValue.getPrecisionType()),
                    String.valueOf(adValue.getValueMicros())
            );
        }
    }

    @Override
    public void onAdClosed() {
        this.nativeAd = null;
    }


    /**
     * Passing null is how an active callback learns the load failed; it is then detached, while an
     * inactive callback stays attached.
     */
    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        String sourceDesc = describeConnection(this.advertising);
        CommonUtils.logDebug("失败 -> " + sourceDesc + " : " + loadAdError.getMessage());
        
        this.nativeAd = null;
        this.loading = false;

        if(callback != null && callback.isActive()){
            this.callback.onAdLoaded(null);
            this.callback = null;
        }

        com.torreno.loyalty.https.newhttp.ApiClient.getInstance().reportAdEventWithReason(
                "ad_load_failed", 
                this.advertising.getAdsSeat(), 
                loadAdError.getMessage()
        );
    }

    /**
     * The cached ad is dropped first so no later updateCallback can hand it out again; a static ad
     * preload is then started with the stored activity.
     */
    @Override
    public void onAdImpression() {
        this.nativeAd = null;

        String resourceDesc = describeConnection(advertising);
        com.torreno.loyalty.tools.memory.AdStatsStore.getInstance().recordShow(seat, resourceDesc);
        com.torreno.loyalty.uis.advertising.statics.StaticAdManager.getInstance().preload(activity);
        // This report sends the caller's seat, while the load reports send the ad config's seat.
        com.torreno.loyalty.https.newhttp.ApiClient.getInstance().reportAdEvent("ad_show", seat);
    }

    /**
     * Only ends the loading state and reports success; the ad itself reaches the caller through
     * onNativeAdLoaded.
     */
    @Override
    public void onAdLoaded() {
        String sourceDesc = describeConnection(this.advertising);
        CommonUtils.logDebug("成功 -> " + sourceDesc);
        
        this.loading = false;
        com.torreno.loyalty.https.newhttp.ApiClient.getInstance().reportAdEvent("ad_load_success", this.advertising.getAdsSeat());
    }

    @Override
    public void onAdOpened() {
        this.nativeAd = null;
    }

    /**
     * Milliseconds from System.currentTimeMillis, or 0 if no ad has arrived and setLoadTime was
     * never called.
     */
    public long getLoadTime() {
        return loadTime;
    }
}

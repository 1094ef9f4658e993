/*
 * Answers two questions for interstitial and native ad holders: is a loaded ad fresh enough to
 * show, and is the slot ready or still loading. isSeatEnabled adds the AdStatsStore caps on top.
 */
package adcheck;

import app.ad.loader.AdLoadListener;

import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.uis.advertising.inter.bean.InterstitialAd;

/**
 * A loaded ad is ready while it is not shown yet and less than an hour old; a slot is available
 * while it is ready or still loading.
 */
public class AdValidator {

    /**
     * 3,600,000 ms, computed in int before widening to long, well within range.
     */
    private static final long AD_LIFETIME = 60 * 60 * 1000;

    public static boolean isReady(InterstitialAd ad) {
        // A null holder, no loaded ad, or an age of 3,600,000 ms or more gives false; an ad loaded
        // 59 minutes ago passes.
        return ad != null && ad.getLoadedAd() != null && System.currentTimeMillis() - ad.getLastLoadTime() < AD_LIFETIME;
    }

    public static boolean isReady(AdLoadListener ad) {
        return ad != null && ad.getNativeAd() != null && System.currentTimeMillis() - ad.getLoadTime() < AD_LIFETIME;
    }

    public static boolean isAvailable(InterstitialAd ad) {
        return isReady(ad) || (ad != null && ad.isLoading());
    }

    public static boolean isAvailable(AdLoadListener ad) {
        return isReady(ad) || (ad != null && ad.isLoading());
    }

    /**
     * The daily caps allow ads, and the seat's ad is enabled and under its limits today.
     */
    public static boolean isSeatEnabled(int seat) {
        return AdStatsStore.getInstance().canShowDailyAd() && AdStatsStore.getInstance().isAdAvailable(seat);
    }
}

/*
 * Keeps up to two ad loaders in one shared instance: a primary loader built with the VPN info and
 * a fallback loader built with none. When a seat asks to show an ad, the manager hands one of them
 * the caller's AdCallback. loadAd is the only place loaders are created; both show methods call it
 * first, then pick an existing loader that AdValidator reports ready, or else available, and give
 * it the new activity, seat and callback through updateCallback. When the seat is disabled or no
 * loader qualifies, the caller gets onAdLoaded(null) after one more load attempt, so callers must
 * handle a null ad.
 */
package com.torreno.loyalty.uis.advertising.statics;

import android.app.Activity;

import app.ad.loader.AdLoadListener;
import app.ad.view.AdSelector;
import com.torreno.loyalty.https.bean.Advertising;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AppState;

import adcheck.AdValidator;

import adcallback.AdCallback;

public class StaticAdManager {

    /**
     * Filled only on the connected path (adLevel 1), and replaced only when AdValidator no longer
     * reports the current one available.
     */
    private AdLoadListener primaryAd;
    /**
     * Filled only on the not-connected path (adLevel 0), under the same replace-when-unavailable
     * rule as primaryAd.
     */
    private AdLoadListener fallbackAd;

    /**
     * Static Holder singleton
     */
    public static class InstanceHolder {
        /**
         * Built the first time InstanceHolder is used; JVM class initialization makes that lazy
         * and runs it once even across threads.
         */
        private static final StaticAdManager INSTANCE = new StaticAdManager();

        private InstanceHolder() {}

        public static StaticAdManager getInstance() {
            return INSTANCE;
        }
    }

    public static StaticAdManager getInstance() {
        return StaticAdManager.InstanceHolder.getInstance();
    }

    /**
     * Preload an ad.
     */
    public void preload(Activity activity) {
        loadAd(activity, false);
    }

    /**
     * Load primaryAd or fallbackAd depending on the connection state.
     */
    public void loadAd(Activity activity, boolean isInitAd) {
        // Daily gate: when the stats store refuses, nothing is selected or created, and both
        // existing loaders stay as they are.
        boolean permit = AdStatsStore.getInstance().canShowDailyAd();
        if (!permit) {
            return;
        }
        // Either flag counts as connected. Connected selects the first ready advertising at level
        // 1; otherwise the second ready one at level 0.
        boolean vpnConnected = AppState.getInstance().isConnected() || AppState.getInstance().isVpnConnected();
        Advertising advertising;
        int adLevel;
        if (vpnConnected) {
            adLevel = 1;
            advertising = AdSelector.selectFirstReadyAd();
        } else {
            adLevel = 0;
            advertising = AdSelector.selectSecondReadyAd();
        }
        // Without a selected advertising or its id there is nothing to build a loader from, so
        // both slots are left untouched.
        if (advertising == null || advertising.getAdvertisingId() == null) {
            return;
        }
        // Only the slot matching adLevel is considered. It is refilled when its loader is not
        // available and hasReadyAd agrees for this init flag and slot (true for primary, false for
        // fallback). For example, when connected with an available primaryAd, nothing changes and
        // fallbackAd is never touched.
        if (adLevel != 0 && !AdValidator.isAvailable(primaryAd) && AdSelector.hasReadyAd(isInitAd, true)) {
            primaryAd = new AdLoadListener(activity, advertising, AppState.getInstance().getVpnInfo());
        } else if (adLevel == 0 && !AdValidator.isAvailable(fallbackAd) && AdSelector.hasReadyAd(isInitAd, false)) {
            fallbackAd = new AdLoadListener(activity, advertising, null);
        }
    }

    /**
     * Show primaryAd ad only, do NOT fallback.
     */
    public void showPrimary(Activity activity, int seat, AdCallback callback) {
        if (AdValidator.isSeatEnabled(seat)) {
            // The only loadAd call that passes isInitAd true, so hasReadyAd is asked with the init
            // flag set before the primary loader is checked.
            loadAd(activity, true);
            // A ready loader is preferred over one that is merely available; both branches
            // re-target the same primary loader and return without a null callback.
            if (AdValidator.isReady(primaryAd)) {
                primaryAd.updateCallback(activity, seat, callback);
                return;
            } else if (AdValidator.isAvailable(primaryAd)) {
                primaryAd.updateCallback(activity, seat, callback);
                return;
            }
        }
        // Seat disabled or no usable primary: start a normal load for later and report no ad now.
        loadAd(activity, false);
        callback.onAdLoaded(null);
    }

    /**
     * Show ad with fallback: primaryAd -> fallbackAd.
     */
    public void showWithFallback(Activity activity, int seat, AdCallback callback) {
        if (AdValidator.isSeatEnabled(seat)) {
            loadAd(activity, false);

            // Order of preference is ready primary, ready fallback, available primary, then
            // available fallback; the first match takes the callback.
            if (AdValidator.isReady(primaryAd)) {
                primaryAd.updateCallback(activity, seat, callback);
                return;
            } else if (AdValidator.isReady(fallbackAd)) {
                fallbackAd.updateCallback(activity, seat, callback);
                return;
            } else if (AdValidator.isAvailable(primaryAd)) {
                primaryAd.updateCallback(activity, seat, callback);
                return;
            } else if (AdValidator.isAvailable(fallbackAd)) {
                fallbackAd.updateCallback(activity, seat, callback);
                return;
            }
        }
        loadAd(activity, false);
        callback.onAdLoaded(null);
    }

    /**
     * Unified Control: Whether to use fallback
     */
    public void show(boolean useFallback, Activity activity, int seat, AdCallback callback) {
        // Chooses only between the two entry points; both run their own seat check and load
        // attempt.
        if (useFallback) {
            showWithFallback(activity, seat, callback);
        } else {
            showPrimary(activity, seat, callback);
        }
    }
}

/*
 * Keeps two interstitial slots for the whole process. vpnAd is loaded while connected and carries
 * the current VpnInfo so that its paid events are reported. defaultAd is loaded while
 * disconnected. loadAd picks the ad config by connection state and starts a new load only when
 * that slot's ad is not available and AdSelector allows it. Both show methods start a load before
 * picking an ad and answer the callback with false when nothing is shown. showAd only ever shows
 * vpnAd.
 */
package com.torreno.loyalty.uis.advertising.inter;

import android.app.Activity;

import com.torreno.loyalty.https.bean.Advertising;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.advertising.inter.bean.InterstitialAd;

import adcheck.AdValidator;
import adconfig.AdSelector;
import adcallback.AdCallback;

public class InterstitialManager {
    private InterstitialAd defaultAd;
    private InterstitialAd vpnAd;

    /**
     * INSTANCE is created when this holder class is first used, and the JVM's class initialisation
     * makes that happen once, even across threads.
     */
    public static class InstanceHolder {
        private static final InterstitialManager INSTANCE = new InterstitialManager();

        private InstanceHolder() {}

        public static InterstitialManager getInstance() {
            return INSTANCE;
        }
    }
    public static InterstitialManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Detaches any pending callback from both slots so those callers no longer hear a load result.
     * The ad objects themselves stay in place.
     */
    public void release() {
        if (vpnAd != null) vpnAd.setCallback(null);
        if (defaultAd != null) defaultAd.setCallback(null);
    }

    public void load(Activity activity) {
        loadAd(activity, false);
    }

    /**
     * isOpen is only passed on to AdSelector.shouldLoad. The daily cap check comes first, so no
     * config lookup happens once the cap is hit.
     */
    public void loadAd(Activity activity,boolean isOpen) {
        if(!AdStatsStore.getInstance().canShowDailyAd()){
            return;
        }
        Advertising ad = null;
        boolean connected = false;
        // While connected, with or without the connect ad showing, the ad is loaded with the current VPN info for revenue reporting
        if(AppState.getInstance().isConnected() || AppState.getInstance().isVpnConnected()){
            ad = AdSelector.getConnectedAd();
            connected = true;
        }else{
            ad = AdSelector.getDisconnectedAd();
        }
        // Without a config or an ad unit id there is nothing to request, so neither slot changes.
        if(ad==null || ad.getAdvertisingId()==null){
            return;
        }
        // At most one slot is refilled per call, the one matching the connection state. The new
        // InterstitialAd starts its own network load inside its constructor and replaces the old
        // object in that slot.
        if(connected && !AdValidator.isAvailable(vpnAd) && AdSelector.shouldLoad(isOpen,true)){
            vpnAd = new InterstitialAd(activity,ad, AppState.getInstance().getVpnInfo());
        }else if(!connected && !AdValidator.isAvailable(defaultAd) && AdSelector.shouldLoad(isOpen,false)){
            defaultAd = new InterstitialAd(activity,ad,null);
        }
    }

    public void showAd(Activity activity, int seat, AdCallback callback) {
        if(AdValidator.isSeatEnabled(seat)) {
            // The load is started before the checks, so an empty vpnAd slot begins refilling even
            // when this call ends up showing nothing.
            load(activity);
            if(AdValidator.isReady(vpnAd)){
                vpnAd.show(activity,seat,callback);
                return;
            }
            if(AdValidator.isAvailable(vpnAd)){
                vpnAd.show(activity,seat,callback);
                return;
            }
        }
        // callback is called with no null check, so callers must always pass one.
        load(activity);
        callback.onResult(false);
    }

    /**
     * Tries four options in order and shows the first that passes: vpnAd ready, defaultAd ready,
     * vpnAd available, then defaultAd available. For example, a ready defaultAd wins over a vpnAd
     * that is only available.
     */
    public void showAdWithFallback(Activity activity, int seat, AdCallback callback) {
        if(AdValidator.isSeatEnabled(seat)) {
            load(activity);
            if(AdValidator.isReady(vpnAd)){
                vpnAd.show(activity,seat,callback);
                return;
            }
            if(AdValidator.isReady(defaultAd)){
                defaultAd.show(activity,seat,callback);
                return;
            }
            if(AdValidator.isAvailable(vpnAd)){
                vpnAd.show(activity,seat,callback);
                return;
            }
            if(AdValidator.isAvailable(defaultAd)){
                defaultAd.show(activity,seat,callback);
                return;
            }
        }
        load(activity);
        callback.onResult(false);
    }
}

// Stand-in for the ad SDK's paid-event listener: an ad service is not rebuilt here.
package adsdk;

public interface AdEventListener {
    void onPaidEvent(AdValue adValue);
}

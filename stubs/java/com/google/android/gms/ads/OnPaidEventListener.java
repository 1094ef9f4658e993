// Stand-in for Google Mobile Ads' OnPaidEventListener: an ad service is not rebuilt here.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}

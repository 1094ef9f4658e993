// Stand-in for Google Mobile Ads' LoadAdError: an ad service is not rebuilt here; an AdError for failed loads.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}

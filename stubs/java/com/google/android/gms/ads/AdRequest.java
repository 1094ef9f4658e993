// Stand-in for Google Mobile Ads' AdRequest: an ad service is not rebuilt here; the request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code reported for a missing ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {}

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}

// Stand-in for Google Mobile Ads' InitializationStatus: an ad service is not rebuilt here; it carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

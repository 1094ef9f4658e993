// Stand-in for Google Mobile Ads' MediaContent: an ad service is not rebuilt here; an empty media token.
package com.google.android.gms.ads;

public class MediaContent {
}

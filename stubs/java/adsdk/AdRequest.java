// Stand-in for the ad SDK's AdRequest: an ad service is not rebuilt here; the request carries nothing.
package adsdk;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}

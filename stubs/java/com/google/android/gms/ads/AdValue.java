// Stand-in for Google Mobile Ads' AdValue (paid-event revenue): an ad service is not rebuilt here; a plain value holder.
package com.google.android.gms.ads;

public class AdValue {
    /**
     * Only ESTIMATED is defined; the SDK also has UNKNOWN, PUBLISHER_PROVIDED and PRECISE.
     */
    public interface PrecisionType {
        int ESTIMATED = 1;
    }

    private final String currencyCode;
    private final int precisionType;
    private final long valueMicros;

    public AdValue(String currencyCode, int precisionType, long valueMicros) {
        this.currencyCode = currencyCode;
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() { return currencyCode; }
    public int getPrecisionType() { return precisionType; }
    public long getValueMicros() { return valueMicros; }
}

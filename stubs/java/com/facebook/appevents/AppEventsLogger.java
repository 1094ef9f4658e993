// Stand-in for Facebook's AppEventsLogger: an ad-measurement service is not rebuilt here; logging does nothing.
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {}
}

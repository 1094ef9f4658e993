/*
 * Chooses an ad config by scanning fixed seat lists in priority order and returning the first
 * match. The two select methods read configs from AppState and require state 1, while hasReadyAd
 * asks AdStatsStore for an available ad.
 */
package app.ad.view;

import com.torreno.loyalty.https.bean.Advertising;
import com.torreno.loyalty.tools.memory.AdStatsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdSelector {

    // 按 seat 4, 98, 71 的顺序返回第一个已启用的广告
    public static Advertising selectFirstReadyAd() {
        int[] seats = {4, 98, 71};
        for (int seat : seats) {
            Advertising ad = com.torreno.loyalty.tools.memory.AppState.getInstance().getAdvertisingBySeat(seat);
            if (ad != null && ad.getState() == 1) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Same scan as selectFirstReadyAd over seats 3 then 97; returns null when neither has a config
     * with state 1.
     */
    public static Advertising selectSecondReadyAd() {
        int[] seats = {3, 97};
        for (int seat : seats) {
            Advertising ad = com.torreno.loyalty.tools.memory.AppState.getInstance().getAdvertisingBySeat(seat);
            if (ad != null && ad.getState() == 1) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Seat 97 is always checked. isInitAd adds 3, and connected adds 98, 4 and 71.
     * Availability comes from AdStatsStore rather than state, so the result can differ from the
     * select methods.
     */
    public static boolean hasReadyAd(boolean isInitAd, boolean connected) {
        List<Integer> seatsToCheck = new ArrayList<>(Arrays.asList(97));
        if (isInitAd) {
            seatsToCheck.add(3);
        }
        if (connected) {
            seatsToCheck.add(98);
            seatsToCheck.add(4);
            seatsToCheck.add(71);
        }

        // Returns at the first seat with an available ad, so with both flags set the order checked
        // is 97, 3, 98, 4, 71.
        for (int i = 0; i < seatsToCheck.size(); i++) {
            if (AdStatsStore.getInstance().getAvailableAdvertising(seatsToCheck.get(i)) != null) {
                return true;
            }
        }
        return false;
    }
}

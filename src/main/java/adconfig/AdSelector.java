/*
 * Chooses the ad for the current connection state by walking a fixed seat list through AppState,
 * so array order is priority. It decides whether loading is worthwhile by asking AdStatsStore
 * whether any relevant seat has an ad available.
 */
package adconfig;

import com.torreno.loyalty.https.bean.Advertising;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AppState;

/**
 * Interstitial counterpart of app.ad.view.AdSelector: seats 1, 2 and 121 serve the connected
 * state, seats 0, 5, 6 and 99 the disconnected one.
 */
public class AdSelector {

    private static final int[] CONNECTED_SEATS = {1, 2, 121};
    private static final int[] DISCONNECTED_SEATS = {0, 5, 6, 99};

    public static Advertising getConnectedAd() {
        return firstEnabled(CONNECTED_SEATS);
    }

    public static Advertising getDisconnectedAd() {
        return firstEnabled(DISCONNECTED_SEATS);
    }

    /**
     * Seats 5, 6 and 99 are always checked; isOpen adds 0 and connected adds 1, 2 and 121.
     */
    public static boolean shouldLoad(boolean isOpen, boolean connected) {
        // E.g. isOpen false, connected true and only seat 121 available: this test fails, then the
        // connected seats give true.
        if (hasAvailable(5, 6, 99) || (isOpen && hasAvailable(0))) {
            return true;
        }
        return connected && hasAvailable(CONNECTED_SEATS);
    }

    private static Advertising firstEnabled(int[] seats) {
        for (int seat : seats) {
            Advertising ad = AppState.getInstance().getAdvertisingBySeat(seat);
            // Only an ad with state 1 is returned; null means no seat in the list matched.
            if (ad != null && ad.getState() == 1) {
                return ad;
            }
        }
        return null;
    }

    private static boolean hasAvailable(int... seats) {
        for (int seat : seats) {
            if (AdStatsStore.getInstance().getAvailableAdvertising(seat) != null) {
                return true;
            }
        }
        return false;
    }
}

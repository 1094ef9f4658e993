/*
 * Checks the app's ad rules end to end against the local test server. It covers per-seat show and
 * click counts, the day's totals, and the tallies and revenue reports sent to the server. It
 * checks which seats the selectors serve while enabled and under their per-seat and daily limits,
 * and how the interstitial and native managers answer a waiting caller. Tests arrange state
 * through the AppState and AdStatsStore singletons; ads and caps build the seat list and the daily
 * click and show caps in the config.
 */
package com.torreno.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.nativead.NativeAd;
import com.torreno.loyalty.https.bean.AdInt;
import com.torreno.loyalty.https.bean.Advertising;
import com.torreno.loyalty.https.bean.Config;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.activitys.AboutActivity;
import com.torreno.loyalty.uis.activitys.ReportActivity;
import com.torreno.loyalty.uis.activitys.TabActivity;
import com.torreno.loyalty.uis.advertising.inter.InterstitialManager;
import com.torreno.loyalty.uis.advertising.inter.bean.InterstitialAd;
import com.torreno.loyalty.uis.advertising.statics.StaticAdManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import adcallback.AdCallback;
import adcheck.AdValidator;
import adconfig.AdSelector;

/** Job 19 (ad rules) and the issue 6 rules: validator, selectors, daily counts, interstitial and native managers. */
public class AdRulesTest extends WoofTestBase {

    /**
     * The app's own counts store: tests read the app's counts from it and record shows and clicks
     * into it to push seats over their limits.
     */
    private final AdStatsStore store = AdStatsStore.getInstance();

    @Test
    public void adsShownAndClickedAreCountedForTodayAndReported() {
        // Sizes are taken before the flow, so later assertions look, through since, only at
        // entries this test added.
        int talliesBefore = server.tallies().size();
        int revenuesBefore = server.revenues().size();
        TabActivity tab = home();
        // A null prepare result means VpnService.prepare reports that no consent is needed, so the
        // ly_dog tap proceeds without a permission screen.
        ShadowVpnService.setPrepareResult(null);
        click(tab.findViewById(R.id.ly_dog));
        // Peeking leaves the started intent in place for follow to open.
        waitFor("the report page", () -> shadowOf(app()).peekNextStartedActivity() != null);
        ReportActivity report = follow(ReportActivity.class);
        click(report.findViewById(R.id.ad_call_to_action));
        // The wait ends when the click tally exists and exactly two revenue reports have arrived
        // since the start.
        waitFor("the click tally and both revenue reports",
                () -> lastTally("save_ads_click") != null && server.revenues().size() == revenuesBefore + 2);

        assertEquals("launch interstitial", 1, store.loadAdInt(0).getShow());
        assertEquals("connect interstitial", 1, store.loadAdInt(1).getShow());
        assertEquals("report native ad", 1, store.loadAdInt(4).getShow());
        assertEquals(1, store.loadAdInt(4).getClick());
        // Seat -1 reads the day's totals: three shows (seats 0, 1 and 4) and one click (seat 4).
        AdInt today = store.loadAdInt(-1);
        assertEquals(3, today.getShow());
        assertEquals(1, today.getClick());
        List<Map<String, String>> tallies = since(server.tallies(), talliesBefore);
        // Each load stage of the launch interstitial must have been tallied for seat 0.
        for (String scene : List.of("ad_load", "ad_load_success", "ad_show")) {
            assertTrue(scene, tallies.stream().anyMatch(t -> scene.equals(t.get("scene")) && "0".equals(t.get("adsPlace"))));
        }
        assertEquals("4", lastTally("save_ads_click").get("adsPlace"));
        List<Map<String, String>> revenues = since(server.revenues(), revenuesBefore);
        Set<String> paid = revenues.stream().map(r -> r.get("posterId")).collect(Collectors.toSet());
        // Only seats 1 and 4 are expected to report revenue, and every report must carry the same
        // IP, country and value checked below.
        assertEquals(Set.of("unit-seat-1", "unit-seat-4"), paid);
        for (Map<String, String> revenue : revenues) {
            assertEquals("127.0.0.1", revenue.get("locationIp"));
            assertEquals("US", revenue.get("landscape"));
            assertEquals("2500", revenue.get("advertisingValue"));
        }
    }

    @Test
    public void nothingLoadsOrShowsOnceTheDailyClickCapIsReached() {
        int talliesBefore = server.tallies().size();
        // Ten clicks count toward today's total, which the test expects to reach the daily click
        // cap before the splash runs.
        for (int i = 0; i < 10; i++) {
            store.recordClick(5, "");
        }
        AdStatsStore.getInstance().setFlag("firstInstall", true);
        Intent next = splash();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        // The extra's default is true, so a missing extra would fail this check; only an explicit
        // false passes.
        assertFalse("no launch interstitial", next.getBooleanExtra("call", true));
        assertTrue(since(server.tallies(), talliesBefore).stream().noneMatch(t -> "ad_load".equals(t.get("scene"))));
    }

    @Test
    public void seatsServeWhileEnabledUnderTheirLimitsAndTheDailyCaps() {
        // Sets a click cap of 4 and a show cap of 6 per day. Seats 1 and 3 have state 0 and are
        // disabled, and every seat has its own allowance of three clicks and three shows.
        ads(4, 6, ad(1, 0, "u1"), ad(2, 1, "u2"), ad(0, 1, "u0"), ad(3, 0, "u3"), ad(97, 1, "u97"), ad(4, 1, "u4"));
        // The connected selector passes over disabled seat 1 to seat 2, while the disconnected one
        // takes seat 0.
        assertEquals("seat 1 disabled", 2, AdSelector.getConnectedAd().getAdsSeat());
        assertEquals(0, AdSelector.getDisconnectedAd().getAdsSeat());
        assertEquals(4, app.ad.view.AdSelector.selectFirstReadyAd().getAdsSeat());
        // Seat 3 is disabled, so the second ready ad falls to seat 97.
        assertEquals("seat 3 disabled", 97, app.ad.view.AdSelector.selectSecondReadyAd().getAdsSeat());
        assertFalse(AdValidator.isSeatEnabled(1));
        assertFalse("no such seat", AdValidator.isSeatEnabled(42));
        assertTrue(AdValidator.isSeatEnabled(2));
        // None of seats 5, 6 or 99 is configured, so nothing loads for (false, false); the next
        // two calls each find an enabled seat.
        assertFalse("none of 5, 6, 99", AdSelector.shouldLoad(false, false));
        assertTrue("the open seat 0", AdSelector.shouldLoad(true, false));
        assertTrue(AdSelector.shouldLoad(false, true));

        // Three clicks on seat 2 and three shows on seat 97 meet each seat's own limit of three
        // set by ad().
        for (int i = 0; i < 3; i++) {
            store.recordClick(2, "");
            store.recordShow(97, "");
        }
        assertEquals(3, store.loadAdInt(2).getClick());
        assertFalse("seat 2 click limit", AdValidator.isSeatEnabled(2));
        assertFalse(AdSelector.shouldLoad(false, true));
        // hasReadyAd(true, false) now finds nothing because seat 97 hit its show limit, while
        // (false, true) still finds a seat.
        assertFalse("seat 97 show limit", app.ad.view.AdSelector.hasReadyAd(true, false));
        assertTrue(app.ad.view.AdSelector.hasReadyAd(false, true));

        assertTrue(AdValidator.isSeatEnabled(0));
        for (int i = 0; i < 3; i++) {
            store.recordShow(4, "");
        }
        // Six shows today in all, three on seat 97 and three on seat 4, meet the show cap of 6,
        // which disables even untouched seat 0.
        assertFalse("6 shows today: daily cap", AdValidator.isSeatEnabled(0));
        // Raising the show cap to 50 re-enables seat 0 and leaves the click cap at 4.
        caps(4, 50);
        assertTrue(AdValidator.isSeatEnabled(0));
        store.recordClick(4, "");
        // The three earlier clicks on seat 2 plus this one make four, which meets the click cap of
        // 4.
        assertFalse("4 clicks today: daily cap", AdValidator.isSeatEnabled(0));
    }

    @Test
    public void aWaitingCallerHearsWhenTheInterstitialLoadsOrFails() {
        // This Advertising object is edited later, and the list set by ads holds the same
        // reference, so the list sees the new unit id.
        Advertising open = ad(0, 1, "");
        ads(10, 50, open, ad(5, 1, "u5"));
        Activity page = launch(AboutActivity.class);
        List<String> heard = new ArrayList<>();

        // A caller that can wait and wants the ad hears onLoading first, then the load's result.
        InterstitialManager.getInstance().showAdWithFallback(page, 0, waiting(heard, true));
        idle();
        assertEquals("empty unit id", List.of("loading", "shown false"), heard);

        open.setAdvertisingId("u0");
        heard.clear();
        InterstitialManager.getInstance().showAdWithFallback(page, 0, waiting(heard, true));
        idle();
        assertEquals(List.of("loading", "shown true"), heard);
        // The shown ad counted exactly one show for seat 0.
        assertEquals(1, store.loadAdInt(0).getShow());

        heard.clear();
        InterstitialManager.getInstance().showAdWithFallback(page, 0, waiting(heard, false));
        // With shouldShow false and an ad already reloaded after the last show, the manager
        // answers onSkipped at once, without any looper run.
        assertEquals("the reloaded ad is ready", List.of("skipped"), heard);

        // A fresh slot counts as available before it has loaded, but becomes ready only after the
        // looper runs its load.
        InterstitialAd slot = new InterstitialAd(page, open, null);
        assertTrue(AdValidator.isAvailable(slot));
        assertFalse(AdValidator.isReady(slot));
        idle();
        assertTrue(AdValidator.isReady(slot));
        // An ad loaded an hour ago is expected to be unavailable; resetting the time restores it
        // for the show below.
        slot.setLastLoadTime(System.currentTimeMillis() - 60 * 60 * 1000);
        assertFalse("an hour old", AdValidator.isAvailable(slot));
        slot.setLastLoadTime(System.currentTimeMillis());
        slot.show(page, 0, waiting(heard, true));
        idle();
        // Showing consumes the loaded ad, so the slot is no longer ready.
        assertFalse("shown", AdValidator.isReady(slot));
    }

    @Test
    public void nativeAdsPreferTheReadyPrimaryAndAnswerNullWhenNoneIsUsable() {
        // Native seats 3, 97 and 4 are all enabled, each with its own click limit of three set by
        // ad().
        ads(10, 50, ad(3, 1, "u3"), ad(97, 1, "u97"), ad(4, 1, "u4"));
        Activity page = launch(AboutActivity.class);
        StaticAdManager manager = StaticAdManager.getInstance();
        manager.preload(page);
        // The second preload runs after the VPN status changes to 6, and the looper then runs both
        // preloads' loads before the first show.
        AppState.getInstance().setVpnStatus(6);
        manager.preload(page);
        idle();
        NativeAd[] got = new NativeAd[1];
        // The one-element array lets the anonymous callback write back the delivered ad, including
        // null.
        AdCallback taker = new AdCallback() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                got[0] = ad;
            }
        };

        manager.showWithFallback(page, 4, taker);
        assertEquals("Ad u4", got[0].getHeadline());
        // Three clicks reach seat 4's click limit of three. The next show is expected to hand the
        // callback null, overwriting the earlier ad.
        for (int i = 0; i < 3; i++) {
            store.recordClick(4, "");
        }
        manager.showWithFallback(page, 4, taker);
        assertNull(got[0]);
    }

    /**
     * Returns a view of the entries from index from onward, the ones recorded after the size was
     * taken.
     */
    private static List<Map<String, String>> since(List<Map<String, String>> all, int from) {
        return all.subList(from, all.size());
    }

    /**
     * Records each callback as text so a test can compare the exact sequence. canWait is always
     * true, and show decides shouldShow.
     */
    private AdCallback waiting(List<String> heard, boolean show) {
        return new AdCallback() {
            @Override
            public boolean canWait() {
                return true;
            }

            @Override
            public boolean shouldShow() {
                return show;
            }

            @Override
            public void onLoading() {
                heard.add("loading");
            }

            @Override
            public void onResult(boolean shown) {
                heard.add("shown " + shown);
            }

            @Override
            public void onSkipped() {
                heard.add("skipped");
            }
        };
    }

    /**
     * The tests' messages treat state 1 as enabled and 0 as disabled. Every seat gets an allowance
     * of three clicks and three shows of its own.
     */
    private static Advertising ad(int seat, int state, String unit) {
        Advertising ad = new Advertising();
        ad.setAdsSeat(seat);
        ad.setState(state);
        ad.setAdvertisingId(unit);
        ad.setPressNumber(3);
        ad.setMaxShowAmount(3);
        return ad;
    }

    /**
     * Replaces the whole seat list and then the day's caps, clicks first, then shows.
     */
    private void ads(int clickCap, int showCap, Advertising... seats) {
        AppState.getInstance().setAds(List.of(seats));
        caps(clickCap, showCap);
    }

    /**
     * A fresh Config carries only the two caps and replaces any config already in AppState.
     */
    private void caps(int clicks, int shows) {
        Config config = new Config();
        config.setUserQuotidianExtremeSlapDigit(clicks);
        config.setUserQuotidianExtremeExpressDigit(shows);
        AppState.getInstance().setConfig(config);
    }
}

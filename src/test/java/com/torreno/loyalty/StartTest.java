/*
 * Drives the app's start in Robolectric against the shared test server. The splash fetches the
 * token, config, node list and ads, then opens either the privacy page or the home tab, depending
 * on the stored "firstInstall" flag. Most tests run the splash through splash() and inspect the
 * intent it started. Others hold back the splash's main-thread Rx work so the user can leave
 * early, then check that nothing opens. Consent is stored as that same flag, so accepting once
 * sends later starts straight to the home tab.
 */
package com.torreno.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.activitys.LaunchActivity;
import com.torreno.loyalty.uis.activitys.PrivacyActivity;
import com.torreno.loyalty.uis.activitys.TabActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1 to 3: app start, splash, privacy consent. */
public class StartTest extends WoofTestBase {

    @Test
    public void appStartOpensStoresChannelsAndBindsTheTunnelService() {
        // Writing then reading a flag shows that the encrypted preferences could be created and
        // can round-trip a value.
        AdStatsStore.getInstance().setFlag("probe", true);
        assertTrue("encrypted prefs open", AdStatsStore.getInstance().getFlag("probe"));
        // At start the provider already holds a row whose value column is 1.
        try (Cursor row = app().getContentResolver().query(
                Uri.parse("content://com.torreno.loyalty.tools.helper.WoofContentProvider.woofPaper/woofPaper"), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(row.getColumnIndex("value")));
        }
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("openvpn_bg"));
        assertNotNull(nm.getNotificationChannel("openvpn_userreq"));
        // The tunnel service bind is delivered on the main looper, so the connection count is read
        // only after idling it.
        idle();
        assertEquals(1, shadowOf(app()).getBoundServiceConnections().size());
        launch(PrivacyActivity.class);
        // Launching an activity adds it to the app's activity list, and here it is the only entry.
        assertEquals(1, AppState.getInstance().getActivities().size());
    }

    @Test
    public void firstStartFetchesEverythingThenAsksForConsent() {
        // Without "firstInstall" the splash ends on the privacy page.
        Intent next = splash();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(AppState.getInstance().getToken());
        // These values are what the splash stored from the test server's answers.
        assertEquals(10, AppState.getInstance().getConfig().getUserQuotidianExtremeSlapDigit());
        assertEquals(5, AppState.getInstance().getVpnList().size());
        assertEquals(12, AppState.getInstance().getAds().size());
        assertEquals("United States", AppState.getInstance().getVpnInfo().getAppellationNames().get("en"));
        // The user info upload runs off the main thread, so the flag is polled until it is set.
        waitFor("user info upload", () -> AdStatsStore.getInstance().getFlag("upinfo"));
        assertNotNull(lastTally("save_user"));
    }

    @Test
    public void answersThatComeAfterTheUserLeftTheSplashShowNoAd() throws Exception {
        // With consent already stored, the splash would go on to the home tab if it finished.
        AdStatsStore.getInstance().setFlag("firstInstall", true);
        leaveTheSplash(true);
        // The answers arrived after the splash was destroyed, so no show was counted in the record
        // that loadAdInt(-1) returns.
        assertEquals(0, AdStatsStore.getInstance().loadAdInt(-1).getShow());
    }

    @Test
    public void leavingTheSplashWhileItsAdLoadsOpensNothing() throws Exception {
        // Here the answers are let through first and the splash is destroyed afterwards, while its
        // ad loads; the helper then asserts that no page opens.
        leaveTheSplash(false);
    }

    /** The user leaves the splash after 2 s, before the server's answers come or while the ad loads. */
    private void leaveTheSplash(boolean beforeTheAnswers) throws Exception {
        // A TestScheduler runs nothing until triggerActions, so every main-thread Rx result of the
        // splash waits here while the network runs.
        TestScheduler held = new TestScheduler();
        RxAndroidPlugins.setMainThreadSchedulerHandler(main -> held);
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class).create();
        // Two seconds of looper time pass while the server's answers are still held.
        runFor(2000);
        if (beforeTheAnswers) {
            splash.destroy();
        }
        // Up to 400 rounds of 10 ms real sleep, about 4 s, release the held actions until both the
        // ads and the node list are stored.
        for (int i = 0; i < 400 && (AppState.getInstance().getAds() == null || AppState.getInstance().getVpnList() == null); i++) {
            held.triggerActions();
            Thread.sleep(10);
        }
        if (!beforeTheAnswers) {
            splash.destroy();
        }
        // Restores the normal main scheduler; the following 8 s of looper time covers any delayed
        // move to the next page.
        RxAndroidPlugins.reset();
        runFor(8000);
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void splashMovesOnWhenTheServerFails() {
        // The three listed paths answer with failures.
        server.failPaths("productInfo", "advertising", "listview");
        AdStatsStore.getInstance().setFlag("firstInstall", true);
        Intent next = splash();
        // Even with those fetches failing, a consented user reaches the home tab, and "call" is
        // false because no launch interstitial was shown (compare the accept test).
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("call", true));
    }

    @Test
    public void acceptingPrivacyStoresTheFlagShowsTheAdAndOpensHome() {
        splash();
        PrivacyActivity privacy = follow(PrivacyActivity.class);
        click(privacy.findViewById(R.id.accept));
        assertTrue(AdStatsStore.getInstance().getFlag("firstInstall"));
        // The page finishes asynchronously after the click, so it is polled.
        waitFor("home", () -> privacy.isFinishing());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        // "call" set to true marks that the launch interstitial was shown before home.
        assertTrue("interstitial seat 0 shown", next.getBooleanExtra("call", false));
    }

    @Test
    public void closingPrivacyLeavesTheAppAndAsksAgainNextTime() {
        // Launched directly, without running the splash first.
        PrivacyActivity privacy = launch(PrivacyActivity.class);
        click(privacy.findViewById(R.id.finish));
        assertTrue(privacy.isFinishing());
        assertFalse(AdStatsStore.getInstance().getFlag("firstInstall"));
        // The refusal stored nothing, so the next start asks again.
        assertEquals(PrivacyActivity.class.getName(), splash().getComponent().getClassName());
    }
}

/*
 * Drives the app's activities through pause, stop, restart and resume with Robolectric
 * controllers. It checks what happens when the app returns from or goes to the background, and
 * checks the scheduled config and ad refresh. Tests open activities through open, which records
 * their controllers. Afterwards closeOpened destroys any still alive and cancels the scheduler's
 * timers, read by reflection, so nothing carries into the next test.
 */
package com.torreno.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.tools.memory.AdRefreshScheduler;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.activitys.LaunchActivity;
import com.torreno.loyalty.uis.activitys.RequestAdActivity;
import com.torreno.loyalty.uis.activitys.TabActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import de.blinkt.openvpn.core.VpnStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/** Jobs 18 and 21: back from the background, background refresh. */
public class LifecycleTest extends WoofTestBase {

    /**
     * Every controller opened here is recorded, so closeOpened can tear down whatever a test left
     * running.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        // Idling after setup runs the messages the new activity posted before the test inspects
        // it.
        idle();
        return controller;
    }

    /**
     * Consumes the next started intent and fails unless it targets cls; a missing intent compares
     * as null and also fails, naming the expected class.
     */
    private Intent next(Class<?> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Sets firstInstall, opens the splash and waits until it starts an activity. It then opens
     * that activity as TabActivity and destroys the splash, leaving only the home screen alive.
     */
    private ActivityController<TabActivity> start() {
        AdStatsStore.getInstance().setFlag("firstInstall", true);
        ActivityController<LaunchActivity> splash = open(LaunchActivity.class, new Intent(app(), LaunchActivity.class));
        waitFor("home", () -> shadowOf(app()).peekNextStartedActivity() != null);
        ActivityController<TabActivity> tab = open(TabActivity.class, next(TabActivity.class));
        splash.pause().stop().destroy();
        return tab;
    }

    @After
    public void closeOpened() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // An uncancelled Timer keeps its thread and scheduled tasks alive into later tests.
        for (String name : new String[]{"configTimer", "adTimer"}) {
            if (timer(name) != null) {
                timer(name).cancel();
            }
        }
    }

    @Test
    public void returnFromBackgroundRefreshesAndShowsTheResumeAdEveryOtherTime() {
        ActivityController<TabActivity> tab = start();
        VpnInfo first = AppState.getInstance().getVpnList().get(0);
        // Clearing the first node's config lets the wait below see the resume fill it in again.
        first.resetConfig();
        tab.pause().stop();
        // Stopping and restarting counts as one return from the background, which is expected to
        // refresh connect info and start RequestAdActivity.
        tab.restart().resume();
        waitFor("connect info refreshed", () -> first.getVpnProfile() != null);
        // Seat 6's show count is taken before the resume ad runs, so the check below can require
        // exactly one more show.
        int shows = AdStatsStore.getInstance().loadAdInt(6).getShow();
        long before = SystemClock.uptimeMillis();
        // uptimeMillis is Robolectric's simulated clock, so took measures how far opening the ad
        // page advanced it.
        ActivityController<RequestAdActivity> request = open(RequestAdActivity.class, next(RequestAdActivity.class));
        long took = SystemClock.uptimeMillis() - before;
        assertEquals("interstitial seat 6 shown", shows + 1, AdStatsStore.getInstance().loadAdInt(6).getShow());
        assertTrue(request.get().isFinishing());
        // the progress animation lets the clock run until the ad closes the page
        assertTrue(took + " ms", took >= 2000 && took < 5000);
        request.pause().stop().destroy();

        // The second return starts nothing and the third starts the ad page again, so the resume
        // ad shows on every other return.
        tab.pause().stop();
        tab.restart().resume();
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        tab.pause().stop();
        tab.restart().resume();
        idle();
        next(RequestAdActivity.class);
    }

    @Test
    public void goingToTheBackgroundWhileConnectingShutsTheTunnelDown() throws Exception {
        // VPN preparation reports that no consent is needed, so the tap goes straight to
        // connecting.
        ShadowVpnService.setPrepareResult(null);
        ActivityController<TabActivity> tab = start();
        tab.get().findViewById(R.id.ly_dog).performClick();
        // Runs one main-looper task at a time, up to 400 tasks with 5 ms real sleeps between them,
        // until the VPN log shows CONNECTING.
        for (int i = 0; i < 400 && !"CONNECTING".equals(VpnStatus.getLastCleanLogMessage(app())); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("CONNECTING", VpnStatus.getLastCleanLogMessage(app()));
        assertTrue(AppState.getInstance().isConnecting());
        // Stopping the activity mid-connect is expected to return the state to idle at once.
        tab.pause().stop();
        assertTrue(AppState.getInstance().isIdle());
        // Two more seconds let the tunnel's shutdown finish, after which the status is NOPROCESS
        // and the home screen shows the not-connected text.
        runFor(2000);
        assertEquals("NOPROCESS", VpnStatus.getLastCleanLogMessage(app()));
        assertEquals("Woof...Not Connected!", ((TextView) tab.get().findViewById(R.id.state)).getText().toString());
        assertTrue(AppState.getInstance().isIdle());
    }

    /**
     * Reads a private Timer field of the scheduler singleton by name; a renamed field turns into
     * an AssertionError.
     */
    private static Timer timer(String name) {
        try {
            Field field = AdRefreshScheduler.class.getDeclaredField(name);
            field.setAccessible(true);
            return (Timer) field.get(AdRefreshScheduler.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void refreshFetchesConfigAndAdsAndSetsTheAutoDisconnectDelay() {
        // A delay of 0 schedules both fetches to run at once.
        AdRefreshScheduler.getInstance().scheduleConfigFetch(0);
        AdRefreshScheduler.getInstance().scheduleAdFetch(0);
        AppState state = AppState.getInstance();
        waitFor("config and ads", () -> state.getConfig() != null && state.getAds() != null);
        assertEquals(30, state.getConfig().getBannerRefreshTime());
        assertEquals(12, state.getAds().size());
        // With the fetched config, getAutoDivideMillis gives 60 minutes, 3,600,000 ms. Setting 5
        // minutes gives 5 × 60,000 = 300,000 ms.
        assertEquals(60 * 60_000L, state.getAutoDivideMillis());
        state.getConfig().setAutoDivideMinute(5);
        assertEquals(5 * 60_000L, state.getAutoDivideMillis());
        // Zero minutes and a missing config both fall back to the 60-minute value.
        state.getConfig().setAutoDivideMinute(0);
        assertEquals(60 * 60_000L, state.getAutoDivideMillis());
        state.setConfig(null);
        assertEquals(60 * 60_000L, state.getAutoDivideMillis());
    }

    @Test
    public void failedRefreshLeavesConfigAndAdsUnsetAndArmsARetry() {
        // Both fetch endpoints fail from the start, so the first attempt of each fails.
        server.failPaths("productInfo", "advertising");
        AdRefreshScheduler.getInstance().scheduleConfigFetch(0);
        AdRefreshScheduler.getInstance().scheduleAdFetch(0);
        Timer config = timer("configTimer");
        Timer ads = timer("adTimer");
        // a failure replaces each one-shot timer with its retry
        waitFor("retries armed", () -> timer("configTimer") != config && timer("adTimer") != ads);
        // failPaths is then called with no paths and the clock runs one second. Config and ads are
        // still expected to be unset, so the retries do not land within that second.
        server.failPaths();
        runFor(1000);
        assertNull(AppState.getInstance().getConfig());
        assertNull(AppState.getInstance().getAds());
    }
}

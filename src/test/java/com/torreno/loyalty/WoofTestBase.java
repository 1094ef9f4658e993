/*
 * Gives every test class one HTTP test server and a way to drive the app on Robolectric's main
 * looper. launch and follow open activities through ActivityController. idle, runFor and waitFor
 * advance the looper, and waitFor also sleeps in real time because network answers arrive on other
 * threads. After each test the app is shut down and every launched activity is torn down, newest
 * first. Subclasses use server for failure injection and tallies, and use splash and home to reach
 * the first page.
 */
package com.torreno.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torreno.loyalty.base.WoofApplication;
import com.torreno.loyalty.server.ApiServer;
import com.torreno.loyalty.tools.memory.AdRefreshScheduler;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.tools.memory.LogQueue;
import com.torreno.loyalty.uis.activitys.LaunchActivity;
import com.torreno.loyalty.uis.activitys.TabActivity;
import com.torreno.loyalty.uis.advertising.inter.InterstitialManager;
import com.torreno.loyalty.uis.advertising.statics.StaticAdManager;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the app's tests: the API server replacement with the app's "woof.server"
 * setting pointed at it, the app's singletons back to a fresh start, and the activities a test
 * opened destroyed after it. The AndroidKeyStore stand-in is registered by KeystorePlugin.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WoofTestBase {

    /**
     * Static, so one server serves all tests of a class and keeps all their tallies; subclasses
     * filter them by time or take the last one.
     */
    protected static ApiServer server;
    /**
     * Every controller a test launched, kept so it can be destroyed after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start();
        // Set before any test launches the app, so the app's API calls go to this server.
        System.setProperty("woof.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshStart() throws Exception {
        AppState state = AppState.getInstance();
        // Each AppState field gets the value a fresh process would start with, since the singleton
        // outlives a single test.
        state.setVpnStatus(0);
        state.setVpnInfo(null);
        state.setVpnList(null);
        state.setAds(null);
        state.setConfig(null);
        state.setToken(null);
        state.setSortOrder(0);
        state.setIndex(0);
        state.setLastTime(0);
        state.setEnabled(true);
        state.setAllowShow(true);
        state.setPaused(false);
        state.getActivities().clear();
        // Every declared field of both ad managers is set to null, so nothing the previous test
        // left in them carries over.
        clearFields(InterstitialManager.getInstance());
        clearFields(StaticAdManager.getInstance());
        // Closes the log queue, then clears its running flag by reflection so it counts as
        // stopped.
        LogQueue.getInstance().close();
        Field running = LogQueue.class.getDeclaredField("running");
        running.setAccessible(true);
        running.set(LogQueue.getInstance(), false);
        // The OpenVPN state is static, so it is set back to NOPROCESS.
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        // Called with no paths, it makes every path answer normally again.
        server.failPaths();
        // ButterKnife re-enables clicks with a posted message that a test may end before.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    @After
    public void closeActivities() {
        // The app is shut down before the activities, and the daily ad timer is cancelled so it
        // does not run into the next test.
        WoofApplication.shutdown();
        AdRefreshScheduler.getInstance().cancelDailyTimer();
        // Torn down in reverse launch order.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the test
            }
        }
        // Drops the EventBus registrations left by this test's activities.
        EventBus.getDefault().clear();
    }

    /**
     * Sets every declared field of the object's class to null by reflection.
     */
    private static void clearFields(Object singleton) throws IllegalAccessException {
        for (Field field : singleton.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            field.set(singleton, null);
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, and the idle then runs what
        // they posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    /** The activity the app started last, checked to be cls, opened as the system would. */
    protected <T extends Activity> T follow(Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each started page can be
        // followed only once.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity was started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return launch(cls, next);
    }

    protected void idle() {
        // Runs only the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper. */
    protected void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, 50 ms of app time at a step, until cond holds (the network runs in real time). */
    protected void waitFor(String what, BooleanSupplier cond) {
        // At most 400 rounds, about 20 s of looper time and 4 s of real sleep, before failing.
        for (int i = 0; i < 400; i++) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // App time moves on only after a failed check, so a condition that already holds costs
            // no time.
            runFor(50);
        }
        fail("timed out waiting for " + what);
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    /** Runs the splash until it opens the next page, and returns that page's intent. */
    protected Intent splash() {
        launch(LaunchActivity.class);
        waitFor("the splash to move on", () -> shadowOf(app()).peekNextStartedActivity() != null);
        // peek leaves the intent queued so follow can take it next.
        return shadowOf(app()).peekNextStartedActivity();
    }

    /** A user who accepted the privacy policy starts the app and reaches the home tab. */
    protected TabActivity home() {
        // With consent stored, the splash goes to the home tab instead of the privacy page.
        AdStatsStore.getInstance().setFlag("firstInstall", true);
        splash();
        return follow(TabActivity.class);
    }

    /** The last tally of that scene the server recorded, or null. */
    protected Map<String, String> lastTally(String scene) {
        List<Map<String, String>> tallies = server.tallies();
        // Scans the newest tally first, so the first match is the last one recorded.
        for (int i = tallies.size() - 1; i >= 0; i--) {
            if (scene.equals(tallies.get(i).get("scene"))) {
                return tallies.get(i);
            }
        }
        return null;
    }
}

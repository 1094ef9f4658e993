/*
 * Covers the connection report screen and the service that posts the connection notification. The
 * VPN is treated as already permitted. Choreographer frames are paused, so time advances only
 * through runFor, either in small presses or frame by frame. Ads are checked through ad_show
 * tallies created after the test object was built. The notification test takes the start requests
 * sent to the service, replays them into a built service, and follows the notification from insert
 * to removal.
 */
package com.torreno.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.helper.WoofService;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.activitys.ReportActivity;
import com.torreno.loyalty.uis.activitys.TabActivity;
import com.torreno.loyalty.uis.fragments.VpnFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowVpnService;

/** Jobs 17 and 23: connection report, notification. */
public class ReportTest extends WoofTestBase {

    private VpnFragment home;
    /**
     * Set when the test object is built; adShown ignores tallies older than this.
     */
    private final long begun = System.currentTimeMillis();

    @Before
    public void grantedDevice() {
        ShadowVpnService.setPrepareResult(null);
        // Frames wait for runFor; unpaused, the spinning rings run the clock on inside idle().
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Clicks, then advances the clock 50 ms so posted work runs.
     */
    private void press(View view) {
        view.performClick();
        runFor(50);
    }

    /**
     * Steps the clock at most 16 ms at a time until millis have passed; 1050 ms becomes 65 steps
     * of 16 and one of 10.
     */
    private void frameByFrame(long millis) {
        for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end; ) {
            runFor(Math.min(16, end - SystemClock.uptimeMillis()));
        }
    }

    private void homeTab() {
        // The home tab's fragment is the one held in frame_tab.
        home = (VpnFragment) home().getSupportFragmentManager().findFragmentById(R.id.frame_tab);
    }

    private void connect() {
        press(home.lyCon);
        waitFor("connected", () -> home.state.getText().toString().startsWith("Woof! Connected"));
    }

    private void adShown(int seat) {
        waitFor("ad seat " + seat, () -> server.tallies().stream().anyMatch(t -> "ad_show".equals(t.get("scene"))
                && String.valueOf(seat).equals(t.get("adsPlace")) && Long.parseLong(t.get("createNow")) >= begun));
    }

    private String text(ReportActivity report, int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    private Intent nextNotifyRequest() {
        // Every service request it reads is consumed, including skipped ones; it returns the first
        // aimed at WoofService, or null once none remain.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(WoofService.class.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void reportShowsNodeClockTrafficAndAdThenLeavesThroughTheAd() throws Exception {
        homeTab();
        // The ping is set only after every splash ping has completed, so no late result can
        // replace the 85 the report must show.
        waitFor("the splash's pings", () -> CommonUtils.completedCount == AppState.getInstance().getVpnList().size());
        AppState.getInstance().getVpnInfo().setTime(85);
        connect();
        ReportActivity report = follow(ReportActivity.class);
        assertEquals("US", text(report, R.id.name));
        assertEquals("85ms", text(report, R.id.ping));
        assertEquals("35%", text(report, R.id.usage));
        assertEquals("127.0.0.1", text(report, R.id.ip));
        assertEquals("00 : 00 : 00", text(report, R.id.duration));
        // Real time and the clock both move, so the second digit may run ahead: after one pass any
        // of 1 to 5 is accepted.
        for (int second = 1; second <= 2; second++) {
            Thread.sleep(1000);
            frameByFrame(1050);
            assertTrue(text(report, R.id.duration).matches("00 : 00 : 0[" + second + "-5]"));
        }
        // The tunnel's second byte count: 56000 bytes in, 14000 out.
        assertEquals("54.7 KB/s", text(report, R.id.download));
        // Both rates divide by 1024: 56000 / 1024 = 54.69 shows as 54.7, and 14000 / 1024 = 13.67
        // as 13.7.
        assertEquals("13.7 KB/s", text(report, R.id.upload));
        waitFor("report ad", () -> report.mLayoutStatics.getVisibility() == View.VISIBLE);
        assertEquals("Ad unit-seat-4", text(report, R.id.ad_headline));
        adShown(4);
        // Leaving through finish shows the ad at seat 121.
        press(report.findViewById(R.id.finish));
        assertTrue(report.isFinishing());
        adShown(121);
    }

    @Test
    public void disconnectedReportShowsOnlyTheAdAndLeavesWithoutAnother() {
        homeTab();
        // With the dis extra, only the seat 4 ad is shown, and leaving records no show at seat
        // 121.
        ReportActivity report = launch(ReportActivity.class, new Intent(app(), ReportActivity.class).putExtra("dis", true));
        waitFor("report ad", () -> report.mLayoutStatics.getVisibility() == View.VISIBLE);
        adShown(4);
        press(report.findViewById(R.id.finish));
        assertTrue(report.isFinishing());
        assertEquals(0, AdStatsStore.getInstance().loadAdInt(121).getShow());
    }

    @Test
    public void idleNotificationOpensHomeAndGoesOnceConnected() throws Exception {
        homeTab();
        // The home tab asks the service to insert the notification; building the service with that
        // intent and starting it posts the notification.
        Intent insert = nextNotifyRequest();
        assertEquals("notify_insert", insert.getAction());
        ServiceController<WoofService> service = Robolectric.buildService(WoofService.class, insert).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Woof...Not Connected!", shadowOf(shown).getContentText());
        // The notification's intent reopens the tab screen.
        shown.contentIntent.send();
        assertEquals(TabActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        connect();
        Intent remove = nextNotifyRequest();
        assertEquals("notify_remove", remove.getAction());
        // The remove request makes the service stop itself; once it is destroyed, no notification
        // remains.
        service.withIntent(remove).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals(0, shadowOf(nm).size());
    }
}

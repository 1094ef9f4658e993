/*
 * Exercises the home tab's connect flow with the OpenVPN service bound in-process. The tests tap
 * the connect area and feed tunnel states through VpnStatus. They then read the status label, the
 * OpenVPN state, the started activities and services, and the tallies the app posts to the test
 * server. The looper helpers drive time while the network answers in real time, so waits poll and
 * timing checks use uptime marks such as 40 s and 60 s. The helpers drain the shadow's start
 * queues, so each check sees only what happened since the previous drain.
 */
package com.torreno.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.dialog.ExitDialog;
import com.torreno.loyalty.tools.dialog.NoPermissionDialog;
import com.torreno.loyalty.uis.activitys.FailedActivity;
import com.torreno.loyalty.uis.activitys.TabActivity;
import com.torreno.loyalty.uis.fragments.VpnFragment;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** Jobs 4 to 9: home tab, connect, disconnect, connect failure, VPN permission, blocked country; rules of issue 7. */
public class VpnTest extends WoofTestBase {

    /**
     * Set by homeTab and shared by the helpers below.
     */
    private TabActivity tab;
    private VpnFragment home;
    /**
     * Wall time at construction; tallies created before it came from earlier tests on the same
     * server and are ignored.
     */
    private final long begun = System.currentTimeMillis();

    @Before
    public void grantedDeviceWithTunnelService() {
        // Builds the service and takes its binder, so the app's bindService on OpenVPNService
        // connects to a real in-process instance.
        Intent bind = new Intent(app(), OpenVPNService.class).setAction("de.blinkt.openvpn.START_SERVICE");
        IBinder binder = Robolectric.buildService(OpenVPNService.class, bind).create().get().onBind(bind);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), OpenVPNService.class), binder);
        // A null prepare result means VpnService.prepare reports the permission as already
        // granted, so connecting asks nothing.
        ShadowVpnService.setPrepareResult(null);
        // Frames wait for runFor; unpaused, the spinning rings run the clock on inside idle().
        ShadowChoreographer.setPaused(true);
    }

    private void homeTab() {
        tab = home();
        // The home tab's fragment sits in frame_tab.
        home = (VpnFragment) tab.getSupportFragmentManager().findFragmentById(R.id.frame_tab);
    }

    private String label() {
        return home.state.getText().toString();
    }

    private void press(View view) {
        view.performClick();
        // 50 ms of looper time lets the work posted by the click run.
        runFor(50);
    }

    private void tap() {
        press(home.lyCon);
    }

    private void connected() {
        waitFor("connected", () -> label().startsWith("Woof! Connected"));
    }

    private void runUntil(long uptime) {
        // Advances the looper to an absolute uptime, used to place checks just before or just
        // after a deadline measured from a tap.
        runFor(uptime - SystemClock.uptimeMillis());
    }

    private String tunnelState() {
        // The last state string recorded by VpnStatus, such as CONNECTING, CONNECTED or NOPROCESS.
        return VpnStatus.getLastCleanLogMessage(app());
    }

    private void tunnelStarting() {
        waitFor("tunnel start", () -> "CONNECTING".equals(tunnelState()));
    }

    /**
     * Drains the shadow queue of started services or activities, so calling it also clears them.
     * Each entry is the short class name, then ":action" and ":dis" when present, e.g.
     * ".uis.activitys.ReportActivity:dis", or ":android.net.vpn.PREPARE" for an intent with no
     * component.
     */
    private List<String> started(boolean services) {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = services ? shadowOf(app()).getNextStartedService() : shadowOf(app()).getNextStartedActivity()) != null; ) {
            names.add((i.getComponent() == null ? "" : i.getComponent().getShortClassName()) + (i.getAction() == null ? "" : ":" + i.getAction())
                    + (i.getBooleanExtra("dis", false) ? ":dis" : ""));
        }
        return names;
    }

    /**
     * Polls until the server holds a tally of the scene whose key equals value and that was
     * created since this test began, then returns the latest such tally.
     */
    private Map<String, String> tally(String scene, String key, Object value) {
        // reduce((a, b) -> b) keeps the last match in the server's order.
        Supplier<Map<String, String>> find = () -> server.tallies().stream().filter(t -> scene.equals(t.get("scene"))
                && String.valueOf(value).equals(t.get(key)) && Long.parseLong(t.get("createNow")) >= begun).reduce((a, b) -> b).orElse(null);
        waitFor(scene + " " + value, () -> find.get() != null);
        return find.get();
    }

    @Test
    public void homeShowsTheNodeIdleLabelNotificationAndNativeAd() {
        homeTab();
        assertEquals("United States - Free", home.name.getText().toString());
        assertEquals("IP: 127.0.0.1", home.ip.getText().toString());
        assertEquals("Woof...Not Connected!", label());
        // The notification service was started with the insert action on reaching home.
        assertTrue(started(true).contains(".tools.helper.WoofService:notify_insert"));
        // The first resume after the launch interstitial skips the ad; coming back to the tab loads it.
        press(tab.tabPaper);
        press(tab.tabIndex);
        waitFor("home ad", () -> home.mLayoutStatics.getVisibility() == View.VISIBLE);
        // The native ad of seat 3.
        assertEquals("Ad unit-seat-3", ((TextView) home.mLayoutStatics.findViewById(R.id.ad_headline)).getText().toString());
        tally("ad_show", "adsPlace", 3);
    }

    @Test
    public void tapConnectsShowsTheAdClockAndReport() throws Exception {
        homeTab();
        // Drains the service starts from reaching home, so only those caused by the tap remain.
        started(true);
        tap();
        assertEquals("Wooooof...Connecting...", label());
        // The rings' animation runs while connecting.
        assertNotNull("rings spin", home.outside.getAnimation());
        connected();
        assertEquals("Woof! Connected 00:00:00", label());
        assertEquals("CONNECTED", tunnelState());
        // Connecting opens the report page once and removes the notification.
        assertEquals(List.of(".uis.activitys.ReportActivity"), started(false));
        assertEquals(List.of(".tools.helper.WoofService:notify_remove"), started(true));
        tally("save_connect", "connectstate", 1);
        tally("ad_show", "adsPlace", 1);
        // Each round lets one second pass in real time and on the looper, so the clock shows at
        // least that many seconds; the upper bound of 5 leaves slack.
        for (int second = 1; second <= 2; second++) {
            Thread.sleep(1000);
            runFor(1000);
            assertTrue(label(), label().matches("Woof! Connected 00:00:0[" + second + "-5]"));
        }
        // A second CONNECTED state for the same tunnel must not restart the clock or open another
        // report page.
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
        runFor(50);
        assertTrue("a repeated CONNECTED keeps the clock: " + label(), label().matches("Woof! Connected 00:00:0[2-5]"));
        assertEquals(List.of(), started(false));
    }

    @Test
    public void tapWhileConnectedDisconnectsAfterTheAd() {
        homeTab();
        tap();
        connected();
        // Drains the report page opened by connecting.
        started(false);
        long tapped = SystemClock.uptimeMillis();
        tap();
        assertEquals("Wooooof...Disconnecting...", label());
        // At 1950 ms after the tap the tunnel is still up and 100 ms later it is stopped, so the
        // disconnect lands between 1950 and 2050 ms.
        runUntil(tapped + 1950);
        assertEquals("CONNECTED", tunnelState());
        runFor(100);
        assertEquals("Woof...Not Connected!", label());
        assertEquals("NOPROCESS", tunnelState());
        // The disconnect opens the report page with the "dis" extra set.
        assertEquals(List.of(".uis.activitys.ReportActivity:dis"), started(false));
        tally("save_connect", "connectstate", 4);
        tally("ad_show", "adsPlace", 2);
    }

    @Test
    public void failedConnectRetriesOnceWithFreshConfigThenOffersReconnectAndChange() {
        homeTab();
        tap();
        tunnelStarting();
        // The config fetch fails only from here on, so the first attempt already got its config.
        server.failPaths("apache/getConfiguration");
        // Simulates the tunnel process ending with an auth failure while connecting.
        VpnStatus.updateStateString("NOPROCESS", "AUTH_FAILED", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        // The retry fetches the node's config again, which now fails.
        waitFor("failure page", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("Woof...Not Connected!", label());
        // The failed retry is tallied with connectstate 3 and crashReason "network error".
        assertEquals("network error", tally("save_connect", "connectstate", 3).get("crashReason"));
        // With no paths failing, the reconnect below succeeds.
        server.failPaths();
        FailedActivity failed = follow(FailedActivity.class);
        press(failed.findViewById(R.id.reconnect));
        assertEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());
        // Robolectric does not deliver the result to the tab by itself, so it is handed over here.
        shadowOf(tab).receiveResult(failed.getIntent(), Activity.RESULT_OK, null);
        connected();
        started(false);
        // A fresh failure page is launched directly to test its change button.
        press(launch(FailedActivity.class).findViewById(R.id.change));
        assertEquals(List.of(".uis.activitys.ServersActivity"), started(false));
    }

    @Test
    public void deniedPermissionOffersTheDialogToAskAgainOrStay() {
        // A non-null prepare result makes each connect start the permission request.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        homeTab();
        // The first round closes the dialog and the second agrees; either way nothing connects
        // yet.
        for (boolean agree : new boolean[] {false, true}) {
            tap();
            Intent ask = shadowOf(tab).getNextStartedActivityForResult().intent;
            // Refusing the permission shows NoPermissionDialog.
            shadowOf(tab).receiveResult(ask, Activity.RESULT_CANCELED, null);
            NoPermissionDialog dialog = (NoPermissionDialog) ShadowDialog.getLatestDialog();
            press(dialog.findViewById(agree ? R.id.agree : R.id.close));
            assertEquals("Woof...Not Connected!", label());
        }
        // Agreeing started a new permission request, which is now granted.
        Intent askedAgain = shadowOf(tab).getNextStartedActivityForResult().intent;
        ShadowVpnService.setPrepareResult(null);
        shadowOf(tab).receiveResult(askedAgain, Activity.RESULT_OK, null);
        assertEquals("Wooooof...Connecting...", label());
        // Granting after the dialog goes on to connect without opening the failure page.
        assertFalse(started(false).contains(".uis.activitys.FailedActivity"));
    }

    @Test
    public void blockedCountryShowsTheExitDialogInsteadOfConnecting() {
        homeTab();
        // A SIM country of "cn" blocks the connect.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        tap();
        assertEquals("Woof...Not Connected!", label());
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        press(dialog.findViewById(R.id.exit));
        // Pressing exit in the dialog finishes the tab activity.
        assertTrue(tab.isFinishing());
    }

    @Test
    public void parsedProfileKeepsTheFirstRemoteTwiceOrIsNullWithoutOne() {
        // A single remote line, even with a trailing space, fills both connection slots with the
        // same entry.
        VpnProfile one = CommonUtils.parseVpnProfile("client\nproto udp\nremote 127.0.0.4 1194 \nverb 3\n");
        assertEquals(2, one.mConnections.length);
        assertSame(one.mConnections[0], one.mConnections[1]);
        assertEquals("127.0.0.4", one.mConnections[0].mServerName);
        // With two remotes, slot 1 still holds the first remote, not the second.
        VpnProfile two = CommonUtils.parseVpnProfile("remote 127.0.0.2 1194\nremote 127.0.0.3 443 tcp\n");
        assertEquals("127.0.0.2", two.mConnections[1].mServerName);
        // With no remote line the result is null.
        assertNull(CommonUtils.parseVpnProfile("client\ndev tun\n"));
    }

    @Test
    public void aNodeRemoteEndsWithItsLineAndANameWithoutEnglishGivesNoTitle() {
        VpnInfo node = new VpnInfo();
        node.setConfig("client\nremote 127.0.0.6\nproto udp\n");
        // The host runs to the end of the remote line, whether more lines follow or not.
        assertEquals("127.0.0.6", node.getRemote());
        node.setConfig("remote 127.0.0.7\n");
        assertEquals("127.0.0.7", node.getRemote());
        node.setAppellationNames(Map.of("de", "Deutschland"));
        // The title is empty when the names map has no "en" entry.
        assertEquals("", CommonUtils.getDisplayTitle(node));
    }

    @Test
    public void retryAwaitingPermissionCanBeCancelledAfter40sAndTimesOutAt60s() {
        homeTab();
        // The first round cancels just after 40 s and the second lets the 60 s limit pass; both
        // start from a fresh tap.
        for (boolean cancel : new boolean[] {true, false}) {
            ShadowVpnService.setPrepareResult(null);
            long start = SystemClock.uptimeMillis();
            tap();
            tunnelStarting();
            // Another VPN app takes the permission, then the tunnel fails: the retry waits on the prompt.
            ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
            VpnStatus.updateStateString("NOPROCESS", "process exited", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            runFor(50);
            // The retry starts the system permission prompt, an intent carrying only the PREPARE
            // action.
            assertEquals(List.of(":android.net.vpn.PREPARE"), started(false));
            // Just before the deadline, 39.9 s or 59.9 s after the tap.
            runUntil(start + (cancel ? 39_900 : 59_900));
            if (cancel) {
                // At 39.9 s a tap does not cancel yet.
                tap();
            }
            assertEquals("Wooooof...Connecting...", label());
            // This crosses 40 s or 60 s.
            runFor(100);
            if (cancel) {
                // After 40 s the tap cancels.
                tap();
            }
            assertEquals("Woof...Not Connected!", label());
            // Cancelling is tallied with connectstate 2 and "user cancel", the time-out with 3 and
            // "connect time out"; both open the failure page.
            assertEquals(cancel ? "user cancel" : "connect time out", tally("save_connect", "connectstate", cancel ? 2 : 3).get("crashReason"));
            assertEquals(List.of(".uis.activitys.FailedActivity"), started(false));
        }
    }
}

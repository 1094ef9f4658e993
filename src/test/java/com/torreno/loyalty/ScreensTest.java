/*
 * Walks the server list, location, menu, settings, about and web screens on a tall screen, so all
 * five node rows are laid out as list children. Node switching is checked through save_connect
 * tallies and the home labels. Sorting and speed tests change AppState's node list directly, so
 * that list's order is what the asserts read. The interstitial at seat 5 is counted through
 * ad_show tallies across the exits. The helpers open a screen from home by clicking its button and
 * following the started activity, and leave it either by back key or by the finish button.
 */
package com.torreno.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.kyleduo.switchbutton.SwitchButton;
import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.dialog.TestDialog;
import com.torreno.loyalty.tools.dialog.VpnDialog;
import com.torreno.loyalty.tools.dialog.VpnTestDialog;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.activitys.AboutActivity;
import com.torreno.loyalty.uis.activitys.LocalActivity;
import com.torreno.loyalty.uis.activitys.MenuActivity;
import com.torreno.loyalty.uis.activitys.ServersActivity;
import com.torreno.loyalty.uis.activitys.SetActivity;
import com.torreno.loyalty.uis.activitys.TabActivity;
import com.torreno.loyalty.uis.activitys.WebActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.util.List;
import java.util.Map;

/** Jobs 10 to 14: server list, location, menu, settings, about and web pages. */
@Config(qualifiers = "w360dp-h1600dp")
public class ScreensTest extends WoofTestBase {

    /**
     * Parallel to SET_IDS: index i pairs a stored flag with its switch.
     */
    private static final String[] SET_KEYS = {"setStart", "setAuto", "setShow", "setAllow"};
    private static final int[] SET_IDS = {R.id.start, R.id.auto, R.id.show, R.id.allow};

    @Test
    public void pickingANodeSwitchesHomeAndConnectsAndSpeedTestDisconnectsFirst() {
        ShadowVpnService.setPrepareResult(null);
        TabActivity home = home();
        ServersActivity list = servers(home);
        // The current node carries the checked icon and the others carry the unchecked one.
        assertEquals(R.mipmap.icon_checked, icon(row(list, "United States - Free"), R.id.check));
        assertEquals(R.mipmap.icon_nochecked, icon(row(list, "Germany - Free"), R.id.check));
        click(row(list, "Germany - Free"));
        assertTrue(list.isFinishing());
        // Germany's tallies carry hybridId "3", and its address ends in 3.
        waitConnected(home, "3");
        assertEquals("Germany - Free", text(home, R.id.name));
        assertEquals("IP: 127.0.0.3", text(home, R.id.ip));

        // A speed test while connected asks first; answering yes shows the test dialog and
        // disconnects home before the pings finish.
        list = servers(home);
        click(list.findViewById(R.id.speed));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof VpnTestDialog);
        ask.findViewById(R.id.yes).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TestDialog);
        waitFor("home disconnected", () -> "Woof...Not Connected!".equals(text(home, R.id.state)));
        waitFor("speed test", () -> !ShadowDialog.getLatestDialog().isShowing());

        // While disconnected, picking a node connects straight away; while connected, a VpnDialog
        // asks first and home keeps the old node until yes.
        click(row(list, "Germany - Free"));
        waitFor("connected again", () -> text(home, R.id.state).startsWith("Woof! Connected"));
        list = servers(home);
        click(row(list, "Japan - Free"));
        ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof VpnDialog);
        assertEquals("Germany - Free", text(home, R.id.name));
        click(ask.findViewById(R.id.yes));
        waitConnected(home, "4");
        assertEquals("Japan - Free", text(home, R.id.name));
    }

    @Test
    public void rowsShowPingsSortTogglesAndSpeedTestPingsEveryNodeThenSorts() {
        splash();
        List<VpnInfo> nodes = AppState.getInstance().getVpnList();
        waitFor("the splash's pings", () -> CommonUtils.completedCount == nodes.size());
        // With US 300, UK -1, index 2 200, index 3 500, index 4 100, the first sort gives UK,
        // Singapore, Germany, US, Japan, so -1 counts lowest and shows as N/A.
        int[] times = {300, -1, 200, 500, 100};
        for (int i = 0; i < 5; i++) {
            nodes.get(i).setTime(times[i]);
        }
        ServersActivity list = launch(ServersActivity.class);
        assertEquals("Ping:300ms", text(row(list, "United States - Free"), R.id.ping));
        assertEquals("Ping:N/A", text(row(list, "United Kingdom - Free"), R.id.ping));

        // The first click sorts ascending and shows the down icon; the second reverses the order
        // and shows the up icon.
        click(list.down);
        assertEquals("[United Kingdom, Singapore, Germany, United States, Japan]", names(nodes));
        assertEquals(R.mipmap.icon_order_down, icon(list.findViewById(R.id.down), 0));
        // The rows follow the new order: Germany, third after sorting, sits at child 2.
        assertEquals("Germany - Free", text(list.recyclerView.getChildAt(2), R.id.name));
        click(list.down);
        assertEquals("[Japan, United States, Germany, Singapore, United Kingdom]", names(nodes));
        assertEquals(R.mipmap.icon_order_up, icon(list.findViewById(R.id.down), 0));

        list.findViewById(R.id.speed).performClick();
        Dialog test = ShadowDialog.getLatestDialog();
        assertTrue(test instanceof TestDialog && test.isShowing());
        waitFor("pings", () -> !test.isShowing());
        for (int i = 0; i < 5; i++) {
            int time = nodes.get(i).getTime();
            // A fresh ping is either 10000 for no answer or under 100 ms; the list ends sorted
            // ascending with the down icon.
            assertTrue("pinged again (10000: no answer in ms)", time == 10000 || time > 0 && time < 100);
            assertTrue("sorted ascending", i == 0 || nodes.get(i - 1).getTime() <= nodes.get(i).getTime());
            assertTrue(text(list.recyclerView.getChildAt(i), R.id.ping).matches("Ping:(\\d+ms|N/A)"));
        }
        assertEquals(R.mipmap.icon_order_down, icon(list.findViewById(R.id.down), 0));
    }

    @Test
    public void serverListFetchesTheNodesWhenTheAppHasNone() {
        // Without a splash, the list fetches the nodes itself and makes the first one current.
        ServersActivity list = launch(ServersActivity.class);
        waitFor("rows", () -> list.recyclerView.getChildCount() == 5);
        assertEquals("United States", AppState.getInstance().getVpnInfo().getAppellationNames().get("en"));
        assertEquals(R.mipmap.icon_checked, icon(row(list, "United States - Free"), R.id.check));
    }

    @Test
    public void exitsOfListLocationAndMenuAlternateTheInterstitialExceptWhileBusy() {
        TabActivity home = home();
        exit(servers(home), false);
        waitFor("ad 1", () -> adShows() == 1);
        assertFalse(AppState.getInstance().isEnabled());
        exit(open(home, R.id.local, LocalActivity.class), true);
        assertTrue(AppState.getInstance().isEnabled());
        MenuActivity menu = open(home, R.id.menu, MenuActivity.class);
        // Status 1 suppresses the ad without advancing the turn, so the next menu exit shows ad 2.
        AppState.getInstance().setVpnStatus(1);
        exit(menu, false);
        assertTrue("no ad while disconnecting", AppState.getInstance().isEnabled());
        AppState.getInstance().setVpnStatus(0);
        exit(open(home, R.id.menu, MenuActivity.class), true);
        waitFor("ad 2", () -> adShows() == 2);
        exit(servers(home), true);
        assertTrue(AppState.getInstance().isEnabled());
        exit(open(home, R.id.local, LocalActivity.class), false);
        waitFor("ad 3", () -> adShows() == 3);
        assertFalse(AppState.getInstance().isEnabled());
    }

    @Test
    public void locationShowsTheCallerThenTheConnectedNodeWithItsAd() {
        ShadowVpnService.setPrepareResult(null);
        TabActivity home = home();
        // With that path failing, the fields stay empty and the flag stays the launcher icon.
        server.failPaths("getIp/getConfiguration");
        LocalActivity local = open(home, R.id.local, LocalActivity.class);
        for (int i = 0; i < 20; i++) { // time for the failed answer to arrive
            runFor(50);
            sleep();
        }
        assertEquals("", local.ip.getText().toString());
        assertEquals("", local.address.getText().toString());
        assertEquals(R.mipmap.ic_launcher, icon(local.country, 0));
        server.failPaths();
        click(local.findViewById(R.id.refresh));
        waitFor("ip info", () -> local.ip.length() > 0);
        assertEquals("127.0.0.1", local.ip.getText().toString());
        assertEquals("New York, New York, United States", local.address.getText().toString());
        assertEquals("40.7128", local.latitude.getText().toString());
        assertEquals("-74.0060", local.longitude.getText().toString());
        assertEquals("America/New_York", local.timezone.getText().toString());
        // The map url is built from the latitude and longitude shown.
        assertEquals("https://maps.example/?lat=40.7128&lon=-74.0060", shadowOf(local.circleWebView).getLastLoadedUrl());
        waitFor("flag", () -> icon(local.country, 0) != R.mipmap.ic_launcher);
        // The location ad stays hidden while disconnected and appears at seat 71 once connected.
        assertEquals(View.GONE, local.mLayoutStatics.getVisibility());
        exit(local, false);

        click(row(servers(home), "Germany - Free"));
        waitConnected(home, "3");
        LocalActivity connected = open(home, R.id.local, LocalActivity.class);
        waitFor("node ip info", () -> connected.ip.length() > 0);
        assertEquals("127.0.0.3", connected.ip.getText().toString());
        assertEquals("Frankfurt, Hesse, Germany", connected.address.getText().toString());
        // Waits for a filled headline, not just an attached ad view.
        waitFor("native ad 71", () -> connected.mLayoutStatics.getChildAt(0) instanceof NativeAdView
                && ((TextView) ((NativeAdView) connected.mLayoutStatics.getChildAt(0)).getHeadlineView()).length() > 0);
        assertEquals(View.VISIBLE, connected.mLayoutStatics.getVisibility());
        waitFor("ad 71 shown", () -> server.tallies().stream().anyMatch(
                t -> "ad_show".equals(t.get("scene")) && "71".equals(t.get("adsPlace"))));
    }

    @Test
    public void menuOpensSettingsAboutPrivacyShareAndSpeedTest() {
        TabActivity home = home();
        MenuActivity menu = open(home, R.id.menu, MenuActivity.class);
        click(menu.findViewById(R.id.set));
        follow(SetActivity.class);
        click(menu.findViewById(R.id.about));
        AboutActivity about = follow(AboutActivity.class);
        click(about.findViewById(R.id.finish));
        assertTrue(about.isFinishing());
        click(menu.findViewById(R.id.privacy));
        WebActivity web = follow(WebActivity.class);
        assertEquals("https://app-site.example/PrivacyPolicy.html", shadowOf(web.webView).getLastLoadedUrl());
        click(web.findViewById(R.id.back));
        assertTrue(web.isFinishing());

        click(menu.findViewById(R.id.share));
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.torreno.loyalty",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The menu stays open for the other items; speed closes it and opens the list, which
        // starts the test immediately.
        assertFalse(menu.isFinishing());
        click(menu.findViewById(R.id.speed));
        assertTrue(menu.isFinishing());
        follow(ServersActivity.class);
        Dialog test = ShadowDialog.getLatestDialog();
        assertTrue("speed test runs at once", test instanceof TestDialog);
        waitFor("pings", () -> !test.isShowing());
    }

    @Test
    public void settingsSwitchesAreRestoredAndSaved() {
        AdStatsStore store = AdStatsStore.getInstance();
        // setStart and setShow are set true and the other two are not set, so the even-indexed
        // switches start checked; each click flips the switch and stores the opposite value.
        store.setFlag("setStart", true);
        store.setFlag("setShow", true);
        SetActivity set = launch(SetActivity.class);
        for (int i = 0; i < 4; i++) {
            assertEquals(SET_KEYS[i], i % 2 == 0, ((SwitchButton) set.findViewById(SET_IDS[i])).isChecked());
            click(set.findViewById(SET_IDS[i]));
            assertEquals(SET_KEYS[i], i % 2 != 0, store.getFlag(SET_KEYS[i]));
        }
        click(set.findViewById(R.id.finish));
        assertTrue(set.isFinishing());
        // A new screen reads the saved flags, so every switch shows the flipped state.
        SetActivity again = launch(SetActivity.class);
        for (int i = 0; i < 4; i++) {
            assertEquals(SET_KEYS[i], i % 2 != 0, ((SwitchButton) again.findViewById(SET_IDS[i])).isChecked());
        }
    }

    private ServersActivity servers(TabActivity home) {
        return open(home, R.id.node_layout, ServersActivity.class);
    }

    /**
     * Clearing first means the activity followed is the one this click starts.
     */
    private <T extends Activity> T open(TabActivity home, int button, Class<T> cls) {
        shadowOf(app()).clearNextStartedActivities();
        click(home.findViewById(button));
        return follow(cls);
    }

    private void exit(Activity page, boolean byBack) {
        if (byBack) {
            // Back is sent as a key-down only, and idle lets the resulting finish run.
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            idle();
        } else {
            click(page.findViewById(R.id.finish));
        }
        assertTrue(page.isFinishing());
    }

    /**
     * Counts seat 5 ad_show tallies over the whole run, so the numbers accumulate across exits.
     */
    private long adShows() {
        return server.tallies().stream()
                .filter(t -> "ad_show".equals(t.get("scene")) && "5".equals(t.get("adsPlace"))).count();
    }

    /**
     * Waits until the latest save_connect tally names this node with connectstate "1" and the home
     * label shows connected.
     */
    private void waitConnected(TabActivity home, String node) {
        waitFor("connected to node " + node, () -> {
            Map<String, String> t = lastTally("save_connect");
            return t != null && node.equals(t.get("hybridId")) && "1".equals(t.get("connectstate"))
                    && text(home, R.id.state).startsWith("Woof! Connected");
        });
    }

    /**
     * Searches only laid-out children and returns the row's clickable layout; throws
     * AssertionError if no row has that name.
     */
    private View row(ServersActivity list, String name) {
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            if (name.equals(text(list.recyclerView.getChildAt(i), R.id.name))) {
                return list.recyclerView.getChildAt(i).findViewById(R.id.layout);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String names(List<VpnInfo> nodes) {
        return nodes.stream().map(n -> n.getAppellationNames().get("en")).toList().toString();
    }

    /**
     * The root must be an Activity or a View; anything else fails the cast.
     */
    private static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * An id of 0 means the root is itself the ImageView; the result is the resource id its
     * drawable was created from.
     */
    private static int icon(View root, int id) {
        ImageView v = (ImageView) (id == 0 ? root : root.findViewById(id));
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Real sleep lets work on other threads move forward between clock steps.
     */
    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Covers the wallpaper tab and the save flow in Robolectric. The tab test reads the grid's items
 * to check that all 60 wallpapers appear in shuffled order. It then taps three items:
 * disconnected, still connecting and connected, and each tap behaves differently. The save tests
 * drive the write-permission request by hand, then inspect the media-store insert and the bytes
 * captured for it. When permission is granted, the interstitial ad and the success page must
 * follow. When it is denied, nothing may be inserted. Ads are detected through ad_show tallies
 * keyed by their adsPlace seat.
 */
package com.torreno.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.activitys.ImageActivity;
import com.torreno.loyalty.uis.activitys.SaveSuccessActivity;
import com.torreno.loyalty.uis.activitys.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 15 and 16: the wallpaper tab and saving a wallpaper. */
public class PaperTest extends WoofTestBase {

    /**
     * getIdentifier returns 0 for an unknown name, so a missing wallpaper_n shows up as 0 in the
     * comparisons.
     */
    private int wallpaper(int n) {
        return app().getResources().getIdentifier("wallpaper_" + n, "mipmap", app().getPackageName());
    }

    /**
     * Scans every recorded tally, including ones from earlier in the test, for an ad_show at the
     * given seat.
     */
    private boolean adShown(String seat) {
        return server.tallies().stream().anyMatch(t -> "ad_show".equals(t.get("scene")) && seat.equals(t.get("adsPlace")));
    }

    @Test
    public void wallpaperTabShowsShuffledGridAndATapDependsOnTheConnection() {
        // With a null prepare result, VpnService.prepare reports permission as already given, so
        // connecting opens no system dialog.
        ShadowVpnService.setPrepareResult(null);
        TabActivity tab = home();
        click(tab.findViewById(R.id.tab_paper));
        GridView grid = tab.findViewById(R.id.gridView);
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            shown.add((Integer) grid.getItemAtPosition(i));
        }
        List<Integer> all = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            all.add(wallpaper(i));
        }
        // Equal sets plus a size of 60 mean each wallpaper appears exactly once; the inequality
        // below then shows the order was changed.
        assertEquals(new HashSet<>(all), new HashSet<>(shown));
        assertEquals(60, shown.size());
        assertNotEquals(all, shown);
        // The native ad container is found through the grid's parent, not the activity.
        View ad = ((View) grid.getParent()).findViewById(R.id.layoutStatics);
        waitFor("native ad seat 97", () -> ad.getVisibility() == View.VISIBLE && adShown("97"));

        // A tap while disconnected asks first; answering yes switches to the home tab and starts
        // connecting.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        TextView label = tab.findViewById(R.id.state);
        // Runs main-looper tasks one at a time, at most 50, so the loop stops at the Connecting
        // label before the connection can finish.
        for (int i = 0; i < 50 && !label.getText().toString().startsWith("Wooooof"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue("back on the home tab", tab.findViewById(R.id.tab_index).isSelected());
        assertEquals("Wooooof...Connecting...", label.getText().toString());

        // A tap during connecting only shows a toast and starts no activity.
        grid.performItemClick(null, 1, 1);
        assertEquals("Woooof! Please wait... Connecting...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        waitFor("connected", () -> AppState.getInstance().isConnected());
        // Clears activities started earlier so the next one read is the preview.
        shadowOf(app()).clearNextStartedActivities();
        grid.performItemClick(null, 2, 2);
        Intent preview = shadowOf(app()).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the resource id at the tapped shuffled position, not wallpaper 2.
        assertEquals(shown.get(2).intValue(), preview.getIntExtra("res", 0));
    }

    @Test
    public void grantedSaveWritesAPngShowsTheAdAndOpensTheSuccessPage() {
        home();
        ShadowContentResolver resolver = shadowOf(app().getContentResolver());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // row 1 of the fresh media store
        resolver.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), png);
        ImageActivity image = launch(ImageActivity.class, new Intent(app(), ImageActivity.class).putExtra("res", wallpaper(5)));
        click(image.findViewById(R.id.save));
        // Save asks for write permission first; the grant is then delivered by calling the
        // callback directly with request code 200.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(image).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        image.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        // The last insert is the one this save just made.
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1);
        ContentValues row = insert.getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/png", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".png"));
        // A PNG file begins with an 8-byte signature whose second byte is 'P', so more than 8
        // bytes with 'P' at index 1 means PNG data was written.
        assertTrue("PNG bytes written", png.size() > 8 && png.toByteArray()[1] == 'P');
        waitFor("interstitial seat 99", () -> adShown("99"));

        SaveSuccessActivity done = follow(SaveSuccessActivity.class);
        Set<Integer> papers = new HashSet<>();
        // The four images must be distinct, and removing all 60 wallpaper ids must leave nothing.
        for (int id : new int[]{R.id.paper1, R.id.paper2, R.id.paper3, R.id.paper4}) {
            papers.add(shadowOf(((ImageView) done.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(4, papers.size());
        for (int n = 1; n <= 60; n++) {
            papers.remove(wallpaper(n));
        }
        assertTrue("all four are wallpapers", papers.isEmpty());
        waitFor("native ad seat 98", () -> done.findViewById(R.id.layoutStatics).getVisibility() == View.VISIBLE && adShown("98"));
        click(done.findViewById(R.id.wallpaper));
        // The wallpaper button leads to the gallery app through CATEGORY_APP_GALLERY.
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_APP_GALLERY));
    }

    /**
     * After a denial the insert count must stay the same, and the screen must stay open because no
     * success page follows.
     */
    @Test
    public void deniedSaveWritesNothing() {
        home();
        int inserts = shadowOf(app().getContentResolver()).getInsertStatements().size();
        ImageActivity image = launch(ImageActivity.class, new Intent(app(), ImageActivity.class).putExtra("res", wallpaper(5)));
        click(image.findViewById(R.id.save));
        image.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(inserts, shadowOf(app().getContentResolver()).getInsertStatements().size());
        assertFalse("no success page", image.isFinishing());
    }
}

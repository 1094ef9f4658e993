/*
 * Checks store rules without any UI. It covers per-day ad counters kept as JSON in encrypted
 * preferences and the rate labels built by VpnByte. It also covers the single-row woofPaper
 * content provider, which is fed both by saveWoofPaper and by setting the config.
 */
package com.torreno.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.torreno.loyalty.https.bean.AdInt;
import com.torreno.loyalty.https.bean.Config;
import com.torreno.loyalty.https.bean.VpnByte;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AppState;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Issue 5 rules: per-day ad counts, rate labels, the woofPaper row. */
public class StoreTest extends WoofTestBase {

    @Test
    public void adCountsOfAnotherDayStartAgainFromZero() throws Exception {
        // The date format must match the "day" field the store writes, since the kept entry below
        // is recognised by this exact string.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Opens the same encrypted file the store reads, so the entries written here are what
        // loadAdInt finds.
        SharedPreferences prefs = EncryptedSharedPreferences.create("woof_paper_share.txt",
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), app(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        // Seat 5 carries a past day and seat 6 carries today, both with 2 clicks and 7 shows;
        // commit() finishes the write before the store reads it.
        prefs.edit().putString("ad_int_5", "{\"day\":\"2000-01-01\",\"click\":2,\"show\":7}")
                .putString("ad_int_6", "{\"day\":\"" + today + "\",\"click\":2,\"show\":7}").commit();

        // A stale day yields a fresh record for today with zero counts, and that record is written
        // back.
        AdInt old = AdStatsStore.getInstance().loadAdInt(5);
        assertEquals(today, old.getDay());
        assertEquals(0, old.getClick());
        assertEquals(0, old.getShow());
        assertTrue("the reset is stored", prefs.getString("ad_int_5", "").contains(today));
        // Today's entry is returned unchanged.
        AdInt kept = AdStatsStore.getInstance().loadAdInt(6);
        assertEquals(2, kept.getClick());
        assertEquals(7, kept.getShow());
    }

    @Test
    public void ratesAreShownInBytesKilobytesOrMegabytesPerSecond() {
        // Below 1024 the rate is shown as whole bytes per second.
        VpnByte bytes = new VpnByte(512, 1023);
        assertEquals("512 B/s", bytes.getDownload());
        assertEquals("1023 B/s", bytes.getUpload());
        // From 1024 the rate is divided by 1024 and shown with one decimal: 1229/1024 is about
        // 1.20, so it shows 1.2 KB/s.
        VpnByte kilo = new VpnByte(1229, 1024);
        assertEquals("1.2 KB/s", kilo.getDownload());
        assertEquals("1.0 KB/s", kilo.getUpload());
        // From 1024*1024 the rate is in megabytes: 3145728 bytes gives 3.0 MB/s.
        VpnByte mega = new VpnByte(3 * 1024 * 1024, 1024 * 1024);
        assertEquals("3.0 MB/s", mega.getDownload());
        assertEquals("1.0 MB/s", mega.getUpload());
    }

    @Test
    public void theWoofPaperRowHoldsTheLastValueWritten() {
        CommonUtils.saveWoofPaper(5);
        assertEquals(List.of(5), woofPaper());
        Config config = new Config();
        // Setting a config writes its local proxy value into the same row, replacing 5 rather than
        // adding a row.
        config.setLocalProxy(3);
        AppState.getInstance().setConfig(config);
        assertEquals("one row, the config's local proxy", List.of(3), woofPaper());
    }

    /**
     * Collects the value column of every row the provider returns, so a second row would show up
     * as a longer list.
     */
    private List<Integer> woofPaper() {
        List<Integer> values = new ArrayList<>();
        try (Cursor rows = app().getContentResolver().query(
                Uri.parse("content://com.torreno.loyalty.tools.helper.WoofContentProvider.woofPaper/woofPaper"), null, null, null, null)) {
            while (rows.moveToNext()) {
                values.add(rows.getInt(rows.getColumnIndex("value")));
            }
        }
        return values;
    }
}

/*
 * Persists per-day ad counters and a few flags in EncryptedSharedPreferences, and decides whether
 * an ad may be shown. Counters are JSON AdInt records stored under "ad_int_" plus the seat number,
 * and seat -1 holds the day's total across all seats. loadAdInt replaces a record from an earlier
 * day with a zeroed one, so the limits reset each local day. recordClick and recordShow update
 * both the total and the seat record. canShowDailyAd checks the total against Config limits, and
 * isAdAvailable and getAvailableAdvertising check one seat against its Advertising limits.
 * initEncryptedPrefs must run first: until prefs is set, reads return defaults and writes are
 * skipped.
 */
package com.torreno.loyalty.tools.memory;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.torreno.loyalty.base.WoofApplication;
import com.torreno.loyalty.https.bean.AdInt;
import com.torreno.loyalty.https.bean.Advertising;
import com.torreno.loyalty.https.bean.Config;
import com.torreno.loyalty.tools.common.CommonUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.reflect.TypeToken;

public class AdStatsStore {
 
    /**
     * Preference keys. INSTALL_TIME is stored as a long by getInstallTime and initInstallTime.
     */
    public static final String INSTALL_TIME = "installTime";
    public static final String SET_START = "setStart";
    public static final String SET_SHOW = "setShow";
    public static final String SET_AUTO = "setAuto";
    public static final String FIRST_INSTALL = "firstInstall";
    public static final String SET_ALLOW = "setAllow";

    /**
     * Fallback returned by getAesKey, and the value initEncryptedPrefs writes under "aes".
     */
    private String defaultAes = "YOUR_AES_KEY_16B";

    private SharedPreferences prefs;

    public static AdStatsStore getInstance() {
        return AdStatsStoreHolder.getInstance();
    }

    /**
     * commit writes synchronously, so a later loadAdInt sees the new count at once.
     */
    private void saveAdInt(int adSeat, AdInt adInt) {
        if (prefs != null) {
            prefs.edit().putString("ad_int_" + adSeat, CommonUtils.toJson(adInt)).commit();
        }
    }

    /**
     * The day's total (seat -1) is updated first, then the seat itself. Example: a first click
     * today on seat 2 leaves both records at click 1, show 0.
     */
    public void recordClick(int adSeat, String dayKey) {
        AdInt quotaAd = loadAdInt(-1);
        if (quotaAd != null) {
            quotaAd.setClick(quotaAd.getClick() + 1);
            saveAdInt(-1, quotaAd);
        }

        AdInt adInt = loadAdInt(adSeat);
        if (adInt != null) {
            adInt.setClick(adInt.getClick() + 1);
            saveAdInt(adSeat, adInt);
        }

        reportEvent(true, quotaAd, adSeat, dayKey);
    }

    public void recordShow(int adSeat, String dayKey) {
        AdInt quotaAd = loadAdInt(-1);
        if (quotaAd != null) {
            quotaAd.setShow(quotaAd.getShow() + 1);
            saveAdInt(-1, quotaAd);
        }

        AdInt adInt = loadAdInt(adSeat);
        if (adInt != null) {
            adInt.setShow(adInt.getShow() + 1);
            saveAdInt(adSeat, adInt);
        }

        reportEvent(false, quotaAd, adSeat, dayKey);
    }

    private void reportEvent(boolean isClick, AdInt quotaAd, int position, String dayKey) {
    }

    /**
     * Returns the seat's Advertising only when it is enabled (state 1) and today's counts are
     * below both of its limits. For example, pressNumber 3 with 2 clicks passes, but 3 clicks
     * fails. The call also rolls the seat's record over to today.
     */
    public Advertising getAvailableAdvertising(int seat) {
        AdInt currentAdInt = loadAdInt(seat);
        if (currentAdInt == null) {
            return null;
        }
        Advertising adv = AppState.getInstance().getAdvertisingBySeat(seat);
        if (adv != null && adv.getState() == 1 && currentAdInt.getClick() < adv.getPressNumber() && currentAdInt.getShow() < adv.getMaxShowAmount()) {
            return adv;
        }
        return null;
    }

    /**
     * Example: with a daily click limit of 5 and 5 clicks recorded across all seats, this returns
     * false even when each seat is under its own limit. A missing Config also gives false.
     */
    public boolean canShowDailyAd() {
        AdInt adInt = loadAdInt(-1);
        if (adInt == null) {
            return false;
        }
        Config config = AppState.getInstance().getConfig();
        if (config == null) {
            return false;
        }
        if (adInt.getClick() >= config.getUserQuotidianExtremeSlapDigit()) {
            return false;
        }
        if (adInt.getShow() >= config.getUserQuotidianExtremeExpressDigit()) {
            return false;
        }
        return true;
    }

    @SuppressLint("SimpleDateFormat")
    public AdInt loadAdInt(int adSeat) {
        if (prefs == null) return null;

        AdInt adInt = CommonUtils.fromJson(prefs.getString("ad_int_" + adSeat, ""), new TypeToken<AdInt>() {
        });

        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (adInt == null || !adInt.getDay().equals(day)) {
            adInt = new AdInt(day, 0, 0);
            prefs.edit().putString("ad_int_" + adSeat, CommonUtils.toJson(adInt)).commit();
        }

        return adInt;
    }

    public String getAesKey() {
        if (prefs != null) {
            // The null check covers a stored null value, since a missing key already gives
            // defaultAes.
            String casSign = prefs.getString("aes", defaultAes);
            return casSign == null ? defaultAes : casSign;
        }
        return defaultAes;
    }

    public boolean getFlag(String key) {
        return prefs != null && prefs.getBoolean(key, false);
    }

    /**
     * Zero means "not stored yet": the first call saves the current time, and later calls return
     * that saved value. Without prefs, each call returns the current time and nothing is kept.
     */
    public long getInstallTime() {
        if (prefs != null) {
            long installTime = prefs.getLong(INSTALL_TIME, 0L);
            if (installTime != 0L) {
                return installTime;
            }
            long now = System.currentTimeMillis();
            prefs.edit().putLong(INSTALL_TIME, now).commit();
            return now;
        }
        return System.currentTimeMillis();
    }

    /**
     * Runs the same checks as getAvailableAdvertising but returns only a boolean.
     */
    public boolean isAdAvailable(int seat) {
        AdInt currentAdInt = loadAdInt(seat);
        if (currentAdInt == null) {
            return false;
        }
        Advertising adv = AppState.getInstance().getAdvertisingBySeat(seat);
        if (adv != null && adv.getState() == 1 && currentAdInt.getClick() < adv.getPressNumber() && currentAdInt.getShow() < adv.getMaxShowAmount()) {
            return true;
        }
        return false;
    }

    public void setFlag(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Stores the current time without returning it, and leaves any existing value untouched.
     */
    public void initInstallTime() {
        if (prefs != null && prefs.getLong(INSTALL_TIME, 0L) == 0L) {
            prefs.edit().putLong(INSTALL_TIME, System.currentTimeMillis()).commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public void initEncryptedPrefs() {
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            prefs = EncryptedSharedPreferences.create(
                    "woof_paper_share.txt",
                    masterKeyAlias,
                    WoofApplication.getAppContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            prefs.edit().putString("aes", defaultAes).commit();
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: class initialisation creates the single instance the first time getInstance is
     * called.
     */
    public static class AdStatsStoreHolder {
        private static final AdStatsStore instance = new AdStatsStore();

        private AdStatsStoreHolder() {
        }

        public static AdStatsStore getInstance() {
            return instance;
        }
    }
}

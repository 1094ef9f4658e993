/*
 * Static helpers shared across the app: hashing, JSON, AES, device and locale facts, image
 * loading, UI sizes, and two RxJava flows. The VPN flow parses the selected node's config into a
 * profile on an io thread, caches it on the node, and registers it with ProfileManager. Back on
 * the main thread, it launches OpenVPN only while AppState still reports a connection in progress.
 * The ping flow measures every node in parallel on io threads and writes each latency back into
 * its VpnInfo. The static completedCount tells the callback when the last node is done.
 */
package com.torreno.loyalty.tools.common;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofApplication;
import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.tools.memory.AppState;
import com.google.gson.GsonBuilder;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;

import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import callback.SpeedTestCallback;
import callback.StringCallback;

public class CommonUtils {
    /**
     * Time of the last "please wait" toast, so repeated taps show it at most once every 2000 ms.
     */
    private static long lastToastTime = 0;
    /**
     * Shared progress counter for pingAllNodes. It is reset at each run, so two overlapping runs
     * would count into the same field.
     */
    public static int completedCount = 0;

    //region md5
    public static String md5(String word) {
        // Stays empty if hashing fails, so the loop below appends nothing and the method returns
        // an empty string instead of throwing.
        byte[] hashseq = new byte[0];
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            hashseq = md5Digest.digest(word.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder hexHashStringBuffer = new StringBuilder(hashseq.length * 2);
        for (byte b : hashseq) {
            // Masking makes negative bytes 0..255. Values below 16 get a leading zero so each byte
            // is always two hex digits, for example 0x0A becomes "0a" rather than "a".
            int unsignedByte = b & 0xff;
            if (unsignedByte < 16) {
                hexHashStringBuffer.append("0");
            }
            hexHashStringBuffer.append(Integer.toHexString(unsignedByte));
        }
        return hexHashStringBuffer.toString();
    }
    //endregion

    //region isBannerRefreshDue
    public static boolean isBannerRefreshDue(long previousUpdateTime) {
        // Defaults to 20 seconds and is used only when the config gives no non-zero value.
        int bannerRefreshTime = 20;
        if (AppState.getInstance().getConfig() != null && AppState.getInstance().getConfig().getBannerRefreshTime() != 0) {
            bannerRefreshTime = AppState.getInstance().getConfig().getBannerRefreshTime();
        }

        // Never due while no config has loaded. Example: with a 30 s interval and a last update 25
        // 000 ms ago, 25 000 < 30 000 returns false.
        return AppState.getInstance().getConfig() != null &&
                (System.currentTimeMillis() - previousUpdateTime >= bannerRefreshTime * 1000L);
    }
    //endregion


    public static void loadRoundedImage( Context context, Object path, ImageView imageView, int radius){
        // The radius is in dp and converted to pixels. CenterCrop runs before RoundedCorners, so
        // the corners are cut on the cropped image.
        RequestOptions myOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(dpToPx(radius)));

        Glide.with(context)
                .load(path)
                .apply(myOptions)
                .into(imageView);
    }

    //region saveWoofPaper
    public static void saveWoofPaper(int paper) {
        // Delete old
        Uri uriDelete = Uri.parse("content://com.torreno.loyalty.tools.helper.WoofContentProvider.woofPaper/woofPaper");
        // Clearing every row before the insert leaves the provider with one stored value at a
        // time.
        WoofApplication.getAppContext().getContentResolver().delete(uriDelete, null, null);

        // Insert new
        ContentValues values = new ContentValues();
        values.put("title", "title");
        values.put("value", paper);

        Uri uriInsert = Uri.parse("content://com.torreno.loyalty.tools.helper.WoofContentProvider.woofPaper/woofPaper");
        WoofApplication.getAppContext().getContentResolver().insert(uriInsert, values);
    }
    //endregion

    //region json
    public static <T> String toJson(T t) {
        // Builds a new default Gson per call, so no configured adapters or naming policies apply.
        return new GsonBuilder().create().toJson(t);
    }

    /**
     * The TypeToken keeps generic types such as Map<String, Object> that a plain Class could not
     * carry.
     */
    public static <T> T fromJson(String str, TypeToken<T> typeToken) {
        return new GsonBuilder().create().fromJson(str, typeToken.getType());
    }
    //endregion


    @SuppressLint("CheckResult")
    public static void prepareAndStartVpn(Context mContext, StringCallback callback) {
        // Profile loading and import both run on the io scheduler. The import observable has no
        // scheduler of its own, so flatMap subscribes it on the emitting io thread. Only the final
        // start or error handling moves to the main thread.
        Observable.create((ObservableOnSubscribe<VpnProfile>) emitter -> loadVpnProfile(emitter))
                .flatMap(vpnProfile -> importVpnProfileObservable(mContext, vpnProfile))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .subscribe(
                        vpnProfile -> startVpnIfReady(mContext, vpnProfile),
                        throwable -> reportVpnError(callback, throwable)
                );
    }

    //region getEnglishName
    public static String getDisplayTitle(VpnInfo vpnInfo) {
        // Returns an empty string when there is no English name, so callers never get a bare " -
        // Free".
        String name = getEnglishName(vpnInfo);
        if (name.length() == 0) {
            return "";
        }

        return name + " - Free";
    }

    /**
     * Falls back to the launcher icon when the node or its title is missing.
     */
    public static int getIconResId(VpnInfo vpnInfo) {
        if (vpnInfo != null && vpnInfo.getCasualEnTitle() != null) {
            return getIconResourceId(vpnInfo.getCasualEnTitle());
        }

        return R.mipmap.ic_launcher;
    }

    /**
     * Reads the "en" entry of the name map and returns "" rather than null for every missing case.
     */
    public static String getEnglishName(VpnInfo vpnInfo) {
        String name = "";
        if (vpnInfo != null && vpnInfo.getAppellationNames() != null && vpnInfo.getAppellationNames().get("en") != null) {
            name = vpnInfo.getAppellationNames().get("en");
        }

        return name;
    }

    /**
     * Returns null if the config cannot be read or parsed, so callers must treat null as failure.
     */
    public static VpnProfile parseVpnProfile(String config) {
        VpnProfile vpProfile = null;
        ConfigParser cp = new ConfigParser();
        try {
            InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(config.getBytes()));
            cp.parseConfig(isr);
            vpProfile = cp.convertProfile();
            // mCompatMode is forced to 0 for every profile built here.
            vpProfile.mCompatMode = 0;

            // Keep only the first connection, listed twice
            Connection[] connections = vpProfile.mConnections;
            // A profile with one or more connections ends up with exactly two slots, both holding
            // the first connection. A profile with none is left unchanged.
            if (connections != null && connections.length != 0) {
                Connection cnn = connections[0];
                vpProfile.mConnections = new Connection[]{cnn, cnn};
            }

        } catch (IOException | ConfigParser.ConfigParseError e) {
            e.printStackTrace();
        }
        return vpProfile;
    }
    //endregion

    //region Device
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Any lookup failure leaves the empty default, so callers always get a string.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(WoofApplication.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * Prefers the SIM's ISO country and falls back to the first configured locale's country when
     * there is no telephony service or the SIM reports nothing.
     */
    public static String getSimCountryCode() {
        TelephonyManager tm = (TelephonyManager) WoofApplication.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm != null ? tm.getSimCountryIso() : null;

        if (countryCode == null || countryCode.length() == 0) {
            // From API 24 the configuration holds a locale list, and its first entry is used;
            // older versions expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                countryCode = WoofApplication.getAppContext().getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                countryCode = WoofApplication.getAppContext().getResources().getConfiguration().locale.getCountry();
            }
        }

        // Lowercased so SIM values and locale values (usually uppercase, such as "US") compare
        // alike.
        return countryCode.toLowerCase();
    }

    public static String getDeviceId() {
        String deviceId = "";
        try {
            // Hashes the Android ID, the build serial and the build time together. The ID stays
            // the same between calls on one device and build.
            deviceId = CommonUtils.md5(CommonUtils.getAndroidId() + Build.SERIAL + Build.TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }
    //endregion

    //region Date
    @SuppressLint("SimpleDateFormat")
    public static String formatUtcTime(String format) {
        // The pattern comes from the caller, and the time zone is fixed to UTC so output does not
        // depend on the device zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formats the current time minus AppState's last time, not the raw clock.
        return sdf.format(System.currentTimeMillis() - AppState.getInstance().getLastTime());
    }

    /**
     * Uses the same API 24 split as getSimCountryCode but returns the language, such as "en".
     */
    public static String getLanguageCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return WoofApplication.getAppContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            return WoofApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
        }
    }
    //endregion

    //region app version name
    public static String getAppVersionName() {
        // Returns "" if the package manager cannot find this app's own package.
        String versionName = "";
        try {
            versionName = WoofApplication.getAppContext().getPackageManager().getPackageInfo(WoofApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    //endregion

    //region Size
    public static int getStatusBarHeight() {
        // Asks the system for its status_bar_height dimension and computes an estimate only when
        // that resource is absent.
        Resources res = WoofApplication.getAppContext().getResources();
        int statusBarHeightResourceId = res.getIdentifier("status_bar_height", "dimen", "android");

        int barHeight;
        if (statusBarHeightResourceId > 0) {
            barHeight = res.getDimensionPixelSize(statusBarHeightResourceId);
        } else {
            final float metricsDensity = res.getDisplayMetrics().density;
            // The fallback is 24 dp rounded up, for example density 2.625 gives ceil(63.0) = 63
            // px.
            barHeight = (int) Math.ceil(24.0f * metricsDensity);
        }

        return barHeight;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, for example 8 dp at density 2.75
     * gives 22.5, which becomes 22.
     */
    public static int dpToPx(int dp) {
        float density = WoofApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    //endregion

    //region Load image
    public static void loadImageNoCache(Context context, Object path, ImageView imageView){
        // A signature built from the current millis gives each call a new cache key, so Glide
        // fetches the source again instead of reusing a cached result.
        Glide.with(context).load(path)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .into(imageView);
    }

    /**
     * Uses Glide's default caching, unlike loadImageNoCache.
     */
    public static void loadImage(Context context, Object path, ImageView imageView){
        Glide.with(context).load(path)
                .into(imageView);
    }
    //endregion

    //region logging
    @SuppressLint("LogNotTimber")
    public static void logDebug(String message) {
    }

    @SuppressLint("LogNotTimber")
    public static void logInfo(String message) {
    }

    public static void logWarning(String message) {
    }
    //endregion

    //region VPN Connect
    public static boolean canConnect() {
        // Returns false while a connection is starting or already up. Callers use it to block a
        // second connect attempt.
        if (AppState.getInstance().isConnecting() || AppState.getInstance().isVpnConnected()) {
            long currentTime = System.currentTimeMillis();
            // The toast is throttled, but the false result is not, so every blocked call still
            // gets false.
            if (currentTime - lastToastTime >= 2000) {
                lastToastTime = currentTime;
                Toast.makeText(WoofApplication.getAppContext(), "Woooof! Please wait... Connecting...", Toast.LENGTH_SHORT).show();
            }
            return false;
        } else {
            return true;
        }
    }
    //endregion

    //region Ping
    private static int pingLatency(String whereTo) {
        // Returns the average round-trip in whole ms. Any failure or non-positive result becomes
        // 10000, so unreachable nodes sort last.
        Process process = null;
        BufferedReader in = null;
        int result = -1;
        try {
            // Sends one packet with a 2-second deadline, so each call blocks for at most about
            // that long plus process startup.
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "2", whereTo});
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuffer res = new StringBuffer();
            String lineCmd;
            while ((lineCmd = in.readLine()) != null) {
                res.append(lineCmd).append("\n");
            }
            String resTmp = res.toString();
            if (resTmp != null) {
                String statsLabel = "min/avg/max/mdev";
                if (resTmp.contains(statsLabel)) {
                    // Skip past the label to the numbers and take the average
                    resTmp = resTmp.substring(resTmp.indexOf(statsLabel) + statsLabel.length() + 3);
                    // The +3 skips " = " after the label. For "min/avg/max/mdev =
                    // 10.1/12.6/15.0/1.2 ms", the rest splits on "/", index 1 is "12.6", and the
                    // result rounds to 13.
                    result = Math.round(Float.valueOf(resTmp.split("/")[1]));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (process != null) process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs in finally, so a thrown IOException also yields 10000.
            if (result <= 0) {
                result = 10000;
            }
        }
        return result;
    }

    @SuppressLint("CheckResult")
    public static void pingAllNodes(List<VpnInfo> listNodes, SpeedTestCallback speedTestCallback) {
        // An empty or null list finishes at once, so the callback still fires exactly once.
        if (listNodes == null || listNodes.size() == 0) {
            if (speedTestCallback != null) {
                speedTestCallback.onFinished();
            }
            return;
        }

        // Must be reset before subscribing, because onPingProgress compares it to the list size.
        completedCount = 0;

        // flatMap runs each node's ping on its own io subscription, so results arrive in
        // completion order, not list order.
        Observable.fromIterable(listNodes)
                .flatMap(nodeInfo -> pingNodeObservable(nodeInfo))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> onPingProgress(speedTestCallback, listNodes, v),
                        throwable -> onPingError(speedTestCallback, throwable));
    }
    //endregion

    //region AES
    public static String aesDecrypt(String secretKey, String encrypted) {
        // Returns "" on any checked crypto failure, so an empty result cannot be told apart from
        // an empty plaintext.
        String plainText = "";

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes("ASCII"), "AES");

            Cipher aesCipherForDecryption = Cipher.getInstance("AES/CBC/PKCS5Padding"); // Must specify the mode explicitly as most JCE providers default to ECB mode!!
            // The key string's bytes also serve as the CBC IV. The IV must be exactly 16 bytes, so
            // only 16-character keys get past init; other lengths end in the catch and return "".
            aesCipherForDecryption.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(secretKey.getBytes()));

            // The input is Base64 text. It is decoded before decryption and must come from
            // aesEncrypt with the same key.
            byte[] byteCipherText = aesCipherForDecryption.doFinal(Base64.decode(encrypted.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));

            plainText = new String(byteCipherText, StandardCharsets.UTF_8);

        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return "";
        }

        return plainText;
    }

    /**
     * Mirrors aesDecrypt: same key and IV derivation, with the same 16-character key requirement.
     */
    public static String aesEncrypt(String secretKey, String textToEncrypt) {
        String encryptedTextB64 = "";

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes("ASCII"), "AES");

            Cipher aesCipherForEncryption = Cipher.getInstance("AES/CBC/PKCS5Padding"); // Must specify the mode explicitly as most JCE providers default to ECB mode!!
            aesCipherForEncryption.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(secretKey.getBytes()));

            byte[] byteCipherText = aesCipherForEncryption.doFinal(textToEncrypt.getBytes(StandardCharsets.UTF_8));

            // Base64.DEFAULT inserts line breaks into long output, and aesDecrypt's DEFAULT
            // decoding accepts them.
            encryptedTextB64 = Base64.encodeToString(byteCipherText, Base64.DEFAULT);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return "";
        }

        return encryptedTextB64;
    }
    //endregion

    //region Actions
    private static ObservableSource<VpnInfo> pingNodeObservable(VpnInfo nodeInfo) throws Exception {
        // subscribeOn(io) gives each node its own io thread, which is what makes the pings run in
        // parallel inside flatMap.
        return Observable.create((ObservableEmitter<VpnInfo> emitter) -> pingNodeAndEmit(nodeInfo, emitter)).subscribeOn(Schedulers.io());
    }

    /**
     * Writes the latency into the shared VpnInfo before emitting, so callers read results from the
     * list they passed in.
     */
    private static void pingNodeAndEmit(VpnInfo nodeInfo, ObservableEmitter emitter) throws Exception {
        int latency = CommonUtils.pingLatency(nodeInfo.getNodeNumer());
        nodeInfo.setTime(latency);
        emitter.onNext(nodeInfo);
        emitter.onComplete();
    }

    /**
     * Runs on the main thread, so the counter is only incremented there.
     */
    private static void onPingProgress(SpeedTestCallback speedTestCallback, List<VpnInfo> listNodes, VpnInfo v) throws Exception {
        completedCount++;

        if (speedTestCallback != null) {
            // onFinished fires once, when the last node reports. For three nodes, it fires on the
            // third emission.
            if (completedCount == listNodes.size()) {
                speedTestCallback.onFinished();
            }
        }
    }

    /**
     * Any error also ends the run through onFinished, so the UI is not left waiting.
     */
    private static void onPingError(SpeedTestCallback speedTestCallback, Throwable throwable) throws Exception {
        if (speedTestCallback != null) {
            speedTestCallback.onFinished();
        }
    }

    /**
     * Reads the currently selected node from AppState. Without a config string, it emits an error
     * carrying the "get config fail" message.
     */
    private static void loadVpnProfile(ObservableEmitter emitter) throws Exception {
        VpnInfo selectedVpn = AppState.getInstance().getVpnInfo();
        if (selectedVpn.getConfig() == null) {
            emitter.onError(new Throwable("get config fail"));
        } else {
            // The parsed profile is cached on the VpnInfo, so later connects to the same node skip
            // parsing.
            if (selectedVpn.getVpnProfile() == null) {
                selectedVpn.setVpnProfile(CommonUtils.parseVpnProfile(selectedVpn.getConfig()));
            }
            emitter.onNext(selectedVpn.getVpnProfile());
        }

        emitter.onComplete();
    }

    /**
     * No scheduler is set here, so the import runs on the thread that emitted the profile.
     */
    private static ObservableSource<VpnProfile> importVpnProfileObservable(Context mContext, VpnProfile vpnProfile) throws Exception {
        return Observable.create((ObservableEmitter<VpnProfile> emitter) -> importVpnProfile(vpnProfile, mContext, emitter));
    }

    /**
     * A null profile, meaning parseVpnProfile failed, becomes the same "get config fail" error
     * that reportVpnError hands to the callback.
     */
    private static void importVpnProfile(VpnProfile vpnProfile, Context mContext, ObservableEmitter emitter) throws Exception {
        if (vpnProfile == null) {
            emitter.onError(new Throwable("get config fail"));
        } else {
            // Adds the profile to the in-memory list and saves both the profile and the list,
            // before any launch is attempted.
            ProfileManager pf = ProfileManager.getInstance(mContext);
            pf.addProfile(vpnProfile);
            ProfileManager.saveProfile(mContext, vpnProfile);
            pf.saveProfileList(mContext);
            emitter.onNext(vpnProfile);
        }

        emitter.onComplete();
    }

    private static void startVpnIfReady(Context mContext, VpnProfile vpnProfile) throws Exception {
        // Checks isConnecting again, so a connect cancelled during loading does not start the
        // tunnel.
        if (vpnProfile != null && AppState.getInstance().isConnecting()) {
            VPNLaunchHelper.startOpenVpn(vpnProfile, mContext);
        }
    }

    /**
     * Passes only the error message, such as "get config fail", to the caller's callback.
     */
    private static void reportVpnError(StringCallback callback, Throwable throwable) throws Exception {
        callback.onResult(throwable.getMessage());
    }
    //endregion

    public static boolean matchesAnyValue(String jsonPayload, List<String> keys, List<Integer> values) {
        // Any null argument means no match.
        if (jsonPayload == null || keys == null || values == null) {
            return false;
        }

        // With Map<String, Object>, Gson reads JSON numbers as Double, so values are converted
        // before comparing with the Integer list.
        Map<String, Object> myMap = CommonUtils.fromJson(jsonPayload, new TypeToken<Map<String, Object>>() {
        });

        if (myMap != null) {
            int len = keys.size();
            for (int i = 0; i < len; i++) {
                // Each value goes through a string and a Double and is then truncated, for example
                // {"code":3} gives 3.0 and then 3, which matches values [3]. The first matching
                // key returns true.
                if (myMap.get(keys.get(i)) != null
                        && values.contains(Double.valueOf(String.valueOf(myMap.get(keys.get(i)))).intValue())) {
                    return true;
                }
            }
        }

        return false;
    }

    //region Get icon by name
    public static int getIconResourceId(String defaultImageName) {
        // Turns a title into a mipmap name. Null, empty, unknown names and lookup errors all
        // return the launcher icon.
        String imageName = "";

        try {
            if (defaultImageName == null || defaultImageName.length() == 0) {
                return R.mipmap.ic_launcher;
            }

            imageName = defaultImageName.toLowerCase(Locale.ROOT);
            // Resource names cannot contain hyphens, so "US-East" becomes "us_east".
            imageName = imageName.replaceAll("-", "_");

            // "do" is a Java keyword and cannot be a resource name
            if (imageName.equals("do")) {
                imageName = "do1";
            }

            int resourceId = WoofApplication.getAppContext().getResources().getIdentifier(imageName, "mipmap", WoofApplication.getAppContext().getPackageName());
            // getIdentifier returns 0 when no such mipmap exists, which is mapped to the launcher
            // icon.
            return resourceId != 0 ? resourceId : R.mipmap.ic_launcher;
        } catch (Exception e){
            return R.mipmap.ic_launcher;
        }
    }
    //endregion
}

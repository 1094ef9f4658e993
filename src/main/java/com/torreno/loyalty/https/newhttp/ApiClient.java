/*
 * Calls one HTTP backend for ads, app config, the server list, IP details, per-server connection
 * settings and a token, and reports ad, revenue, user and connection events to it. Each public
 * load or request method wraps a private fetch or post method in an RxJava Observable. The
 * blocking OkHttp call runs on the io scheduler, and the result reaches a ResultCallback on the
 * Android main thread. A response counts as a success only when the HTTP code is 200 and the
 * body's own status field is also 200. The reporting methods each build a map and pass it to
 * sendTally, which posts it as JSON. Some failed reports are stored in LogQueue as JSON.
 */
package com.torreno.loyalty.https.newhttp;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.torreno.loyalty.base.WoofApplication;
import com.torreno.loyalty.https.bean.Advertising;
import com.torreno.loyalty.https.bean.AdvertisingResult;
import com.torreno.loyalty.https.bean.AppToken;
import com.torreno.loyalty.https.bean.Config;
import com.torreno.loyalty.https.bean.ConfigResult;
import com.torreno.loyalty.https.bean.ConnectInfo;
import com.torreno.loyalty.https.bean.ConnectInfoResult;
import com.torreno.loyalty.https.bean.GainToken;
import com.torreno.loyalty.https.bean.GainTokenResult;
import com.torreno.loyalty.https.bean.IpInfo;
import com.torreno.loyalty.https.bean.IpInfoResult;
import com.torreno.loyalty.https.bean.IpValue;
import com.torreno.loyalty.https.bean.IpValueResult;
import com.torreno.loyalty.https.bean.ListViewResult;
import com.torreno.loyalty.https.bean.NoteResult;
import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.tools.memory.LogQueue;
import com.torreno.loyalty.tools.memory.UserMemory;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ResultCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

/**
 * Callers use the shared instance from getInstance. The constructor is public, so other instances
 * can still be made, and each one lazily builds its own OkHttpClient.
 */
public class ApiClient {
    /**
     * getHttpClient fills this on the first request. If it is already non-null, that client is
     * used unchanged, so a client assigned here from outside replaces the one built with
     * TokenInterceptor.
     */
    public OkHttpClient httpClient;

    public ApiClient() {

    }

    public static ApiClient getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The JVM initializes this holder class only once, on first access, so the static instance is
     * created once and lazily, without explicit locking.
     */
    public static class SingletonHolder {
        private final static ApiClient instance = new ApiClient();

        private SingletonHolder() {
        }

        public static ApiClient getInstance() {
            return instance;
        }
    }

    /**
     * Every fetch and post method gets its client here. The first call builds it with
     * TokenInterceptor, and later calls reuse it.
     */
    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new TokenInterceptor())
                    .build();
        }
        return httpClient;
    }

    /**
     * The "woof.server" system property, when set, points every request at that server instead of
     * the given host.
     */
    public static String serverUrl(String host) {
        return System.getProperty("woof.server", host);
    }

    /**
     * Joins base URL, path and "?", then appends each entry as key=value using its toString form.
     * For path "/x" with {a=1, b=2} the result is ".../x?a=1&b=2", in HashMap iteration order
     * rather than insertion order. With null or empty params the URL ends with a bare "?".
     */
    private String buildUrl(String path, Map<String, Object> params) {
        StringBuffer buffer = new StringBuffer(serverUrl("https://api.service.example") + path + "?");
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // A trailing "?" means nothing has been appended yet, so the first pair follows
                // "?" directly and each later pair gets "&" first.
                if (!buffer.toString().endsWith("?")) {
                    buffer.append("&");
                }
                buffer.append(param.getKey()).append("=").append(param.getValue());
            }
        }
        return buffer.toString();
    }

    /**
     * Runs inside Observable.create on the io thread. The fetch methods share this shape: build
     * the request, execute it, check HTTP 200, parse the JSON, check the body status, then emit
     * onNext or onError.
     */
    private void fetchAdvertising(ObservableEmitter<AdvertisingResult> emitter) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("applicationKey", "YOUR_APP_ID");
        params.put("hardWareId", CommonUtils.getDeviceId());
        params.put("plates", "0");
        params.put("teamType", "alexkim");
        Request request = new Request.Builder()
                .url(buildUrl("/software/terrace/handset/release1/advertising", params))
                .build();
        // execute() blocks. An IOException here propagates out of the lambda, and
        // Observable.create turns it into onError for the subscriber.
        Response response = getHttpClient().newCall(request).execute();
        if (response.code() == 200) {
            // The anonymous TypeToken subclass keeps the generic type, so CommonUtils.fromJson
            // knows which class to build.
            AdvertisingResult result = CommonUtils.fromJson(response.body().string(), new TypeToken<AdvertisingResult>() {
            });
            // An HTTP 200 can still carry a failure in the body. The body's message then becomes
            // the error text that loadAdvertising may show in a toast.
            if (result.getState() != 200) {
                emitter.onError(new Throwable(result.getMessage()));
            } else {
                emitter.onNext(result);
            }
        } else {
            // For a non-200 HTTP code, the raw response body becomes the error message.
            emitter.onError(new Throwable(response.body().string()));
        }
        // After onNext this ends the stream normally. After onError the emitter is already
        // terminated, and RxJava ignores this call.
        emitter.onComplete();
    }

    /**
     * Same flow as fetchAdvertising. Success is read from getStatus, the error text comes from
     * getNotes, and the SIM country code is sent as "country".
     */
    private void fetchConfig(ObservableEmitter<ConfigResult> emitter) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("applianceId", "YOUR_APP_ID");
        params.put("machineKey", CommonUtils.getDeviceId());
        params.put("country", CommonUtils.getSimCountryCode());
        params.put("argueType", "best");
        Request request = new Request.Builder()
                .url(buildUrl("/internet/paas/apply/version1/productInfo", params))
                .build();
        Response response = getHttpClient().newCall(request).execute();
        if (response.code() == 200) {
            ConfigResult result = CommonUtils.fromJson(response.body().string(), new TypeToken<ConfigResult>() {
            });
            if (result.getStatus() != 200) {
                emitter.onError(new Throwable(result.getNotes()));
            } else {
                emitter.onNext(result);
            }
        } else {
            emitter.onError(new Throwable(response.body().string()));
        }
        emitter.onComplete();
    }

    /**
     * The only fetch that uses POST. The body is plain text from AppToken.encryptedText(). The URL
     * is built with serverUrl directly instead of buildUrl, so it has no trailing "?".
     */
    private void fetchSecretToken(ObservableEmitter<GainTokenResult> emitter) throws Exception {
        Request request = new Request.Builder()
                .url(serverUrl("https://api.service.example") + "/central/pop/appliance/version1/getsecretkey")
                .post(RequestBody.create(MediaType.parse("text/plain"), new AppToken().encryptedText()))
                .build();
        Response response = getHttpClient().newCall(request).execute();
        if (response.code() == 200) {
            GainTokenResult result = CommonUtils.fromJson(response.body().string(), new TypeToken<GainTokenResult>() {
            });
            if (result.getReturnStatus() != 200) {
                emitter.onError(new Throwable(result.getFootNote()));
            } else {
                emitter.onNext(result);
            }
        } else {
            emitter.onError(new Throwable(response.body().string()));
        }
        emitter.onComplete();
    }

    /**
     * The caller's ip is sent as locationIp. Success is judged by getStatus, and the error text
     * comes from getAdvice.
     */
    private void fetchIpInfo(String ip, ObservableEmitter<IpInfoResult> emitter) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("locationIp", ip);
        params.put("appsId", "YOUR_APP_ID");
        params.put("unitNum", "fast1");
        Request request = new Request.Builder()
                .url(buildUrl("/middleoffice/paas/application/edition1/getIp/getConfiguration", params))
                .build();
        Response response = getHttpClient().newCall(request).execute();
        if (response.code() == 200) {
            IpInfoResult result = CommonUtils.fromJson(response.body().string(), new TypeToken<IpInfoResult>() {
            });
            if (result.getStatus() != 200) {
                emitter.onError(new Throwable(result.getAdvice()));
            } else {
                emitter.onNext(result);
            }
        } else {
            emitter.onError(new Throwable(response.body().string()));
        }
        emitter.onComplete();
    }

    /**
     * connectId goes out as packingId, next to the install time from AdStatsStore and the SIM
     * country code. covenant is an Integer and appears in the URL as "0".
     */
    private Map<String, Object> buildConnectParams(long connectId) {
        Map<String, Object> params = new HashMap<>();
        params.put("applicationKey", "YOUR_APP_ID");
        params.put("covenant", 0);
        params.put("equipmentNum", CommonUtils.getDeviceId());
        params.put("packingId", connectId);
        params.put("installtime", AdStatsStore.getInstance().getInstallTime());
        params.put("nation", CommonUtils.getSimCountryCode());
        params.put("reflection", "assync");
        return params;
    }

    /**
     * Fetches the settings for one server id. Success is judged by getShip, and the error text
     * comes from getExplain.
     */
    private void fetchConnectInfo(long connectId, ObservableEmitter<ConnectInfoResult> emitter) throws Exception {
        Map<String, Object> params = buildConnectParams(connectId);
        Request request = new Request.Builder()
                .url(buildUrl("/central/opensite/utility/versions1/apache/getConfiguration", params))
                .build();
        Response response = getHttpClient().newCall(request).execute();
        if (response.code() == 200) {
            ConnectInfoResult result = CommonUtils.fromJson(response.body().string(), new TypeToken<ConnectInfoResult>() {
            });
            if (result.getShip() != 200) {
                emitter.onError(new Throwable(result.getExplain()));
            } else {
                emitter.onNext(result);
            }
        } else {
            emitter.onError(new Throwable(response.body().string()));
        }
        emitter.onComplete();
    }

    /**
     * Reloads the connection config of the first server once it is at least 30 minutes old.
     */
    @SuppressLint("CheckResult")
    public void refreshConnectInfo(final List<VpnInfo> nodes) {
        // A null or empty list returns before any index access, so nodes.get(0) below cannot fail
        // for lack of an element.
        if(nodes == null || nodes.isEmpty()) {
            return;
        }
        // getSecond is compared with currentTimeMillis, so it is read as a millisecond timestamp.
        // For example, with getSecond 1,000,000 and a current time of 2,900,000, diff is
        // 1,900,000, which reaches 1,800,000 (30*60*1000), so a reload starts.
        long diff = System.currentTimeMillis() - nodes.get(0).getSecond();
        if (diff >= 30 * 60 * 1000) {
            // Only the first node is checked and reloaded. The callback runs later on the main
            // thread and changes that element in place, so the caller sees the new values after
            // this method has returned.
            loadConnectInfo(nodes.get(0).getStrNo(), new ResultCallback<ConnectInfo>() {
                @Override
                public void onSuccess(ConnectInfo result) {
                    // On failure loadConnectInfo calls onError, which is not overridden here, so
                    // the node keeps its old values.
                    nodes.get(0).setConfig(result.getSkinnyParam());
                    nodes.get(0).setNetUsageRate(result.getUsage());
                    nodes.get(0).setServerId(result.getServernum());
                    // parseVpnProfile reads getConfig, which the line above has just set. Swapping
                    // these two lines would parse the old config.
                    nodes.get(0).setVpnProfile(CommonUtils.parseVpnProfile(nodes.get(0).getConfig()));
                }
            });
        }
    }

    /**
     * Unlike the other fetches, this one emits only the inner data object, not the wrapper. params
     * is a raw Map that goes straight to buildUrl.
     */
    private void fetchIpValue(Map params, ObservableEmitter<IpValue> emitter) throws Exception {
        Request request = new Request.Builder()
                .url(buildUrl("/central/terrace/apply/version1.0/ip/beworth", params))
                .build();
        Response response = getHttpClient().newCall(request).execute();
        if (response.code() == 200) {
            IpValueResult result = CommonUtils.fromJson(response.body().string(), new TypeToken<IpValueResult>() {
            });
            if (result.getBackState() != 200) {
                emitter.onError(new Throwable(result.getExplanatoryNote()));
            } else {
                emitter.onNext(result.getData());
            }
        } else {
            emitter.onError(new Throwable(response.body().string()));
        }
        emitter.onComplete();
    }

    @SuppressLint("CheckResult")
    public void reportAdRevenue(String locationIp, String country, String id, String type, String currency, String precision, String revenue) {
        // Every argument is sent as a string query value under the server's own key names. The
        // device id and a fixed app id are added.
        Map<String, Object> params = new HashMap<>();
        params.put("locationIp", locationIp);
        params.put("posterId", id);
        params.put("posterType", type);
        params.put("goods", currency);
        params.put("exactitudeClass", precision);
        params.put("advertisingValue", revenue);
        params.put("landscape", country);
        params.put("engineId", CommonUtils.getDeviceId());
        params.put("appId", "YOUR_APP_ID");
        params.put("dealWithCut", "soft");
        // With a null callback, requestIpValue queues any failure of this request in LogQueue with
        // type 1.
        requestIpValue(params, null);

        // The revenue event is logged to the Facebook SDK whether or not the request above
        // succeeds, because that request runs asynchronously.
        AppEventsLogger logger = AppEventsLogger.newLogger(WoofApplication.getAppContext());
        // revenue is divided by 1,000,000 before logging, so "2500000" is logged as 2.5. A
        // non-numeric revenue makes new BigDecimal throw, and an unknown currency code makes
        // Currency.getInstance throw, after the request has already started.
        logger.logPurchase(new BigDecimal(revenue).divide(new BigDecimal(1000000)),
                Currency.getInstance(currency));
    }

    @SuppressLint("CheckResult")
    public void requestIpValue(final Map<String, Object> params, ResultCallback<IpValue> callback) {
        // No doFinally here, so onFinish is never called by this method. The callback is optional,
        // which is why both consumers check for null.
        Observable.<IpValue>create(emitter -> fetchIpValue(params, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new Consumer<IpValue>() {
                    @Override
                    public void accept(IpValue r) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(r);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        // With no callback, every failure is queued. With a callback,
                        // shouldQueueOnFailure decides.
                        if (callback == null || callback.shouldQueueOnFailure()) {
                            // The query map is stored as JSON with type 1. sendTally uses type 0
                            // for its queued reports.
                            LogQueue.getInstance().addLog(CommonUtils.toJson(params), 1);
                        }
                    }
                });
    }

    /**
     * Fetches the server list. The language is fixed to "en", and success is judged by
     * getCondition.
     */
    private void fetchListView(ObservableEmitter<ListViewResult> emitter) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("applianceId", "YOUR_APP_ID");
        params.put("toolkitId", CommonUtils.getDeviceId());
        params.put("tongue", "en");
        params.put("learningForm", "aully1");
        Request request = new Request.Builder()
                .url(buildUrl("/middleoffice/terrace/mobilephone/versions1.0/nodes/listview", params))
                .build();
        Response response = getHttpClient().newCall(request).execute();
        if (response.code() == 200) {
            ListViewResult result = CommonUtils.fromJson(response.body().string(), new TypeToken<ListViewResult>() {
            });
            if (result.getCondition() != 200) {
                emitter.onError(new Throwable(result.getExegesis()));
            } else {
                emitter.onNext(result);
            }
        } else {
            emitter.onError(new Throwable(response.body().string()));
        }
        emitter.onComplete();
    }

    @SuppressLint("CheckResult")
    public void loadListView(final ResultCallback<List<VpnInfo>> callback) {
        // The callback must not be null, because doFinally and both consumers call it without a
        // check.
        Observable.<ListViewResult>create(emitter -> fetchListView(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .doFinally(() -> callback.onFinish())
                .subscribe(new Consumer<ListViewResult>() {
                    @Override
                    public void accept(ListViewResult r) throws Exception {
                        callback.onSuccess(r.getDetail());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Failures go to onError with the Throwable, not to onFailure as in the
                        // loaders that take handleError.
                        callback.onError(e);
                    }
                });
    }

    /**
     * Runs on the io thread. When addGoogleId is true, googleId is put into the caller's own map, so
     * the map given to sendTally keeps that key afterwards, including when it is serialized for
     * LogQueue on failure.
     */
    private void postTally(boolean addGoogleId, Map params, ObservableEmitter<NoteResult> emitter) throws Exception {
        if(addGoogleId) {
            params.put("googleId", UserMemory.getInstance().getGoogleId());
        }
        Request request = new Request.Builder()
                .url(serverUrl("https://api.service.example") + "/middleground/terrace/utility/versions1/subscriber/tally")
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), CommonUtils.toJson(params)))
                .build();
        Response response = getHttpClient().newCall(request).execute();
        if (response.code() == 200) {
            NoteResult result = CommonUtils.fromJson(response.body().string(), new TypeToken<NoteResult>() {
            });
            // Success is judged by getShip, and the error text comes from getAnnotate.
            if (result.getShip() != 200) {
                emitter.onError(new Throwable(result.getAnnotate()));
            } else {
                emitter.onNext(result);
            }
        } else {
            emitter.onError(new Throwable(response.body().string()));
        }
        emitter.onComplete();
    }

    @SuppressLint("CheckResult")
    public void sendTally(Map<String, Object> params, boolean addGoogleId, ResultCallback<NoteResult> callback) {
        // params is passed by reference to postTally. Any googleId it adds is still present when
        // the error consumer below serializes the map.
        Observable.<NoteResult>create(emitter -> postTally(addGoogleId, params, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new Consumer<NoteResult>() {
                    @Override
                    public void accept(NoteResult r) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(r);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        // String.valueOf turns a missing scene into "null", so reports without a
                        // scene are never queued. Among the shown callers, reportConnectState
                        // always sets "save_connect". reportAdEventWithReason sets it only when
                        // eventType is that string.
                        if ((callback == null || callback.shouldQueueOnFailure()) && String.valueOf(params.get("scene")).equals("save_connect")) {
                            // Queued with type 0, as the full JSON map.
                            LogQueue.getInstance().addLog(CommonUtils.toJson(params), 0);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void saveUserInfo(final ResultCallback<NoteResult> callback) {
        // A raw map. Keys and values follow the server's field names, and the empty strings are
        // sent as they are.
        Map map = new HashMap();
        map.put("scene", "save_user");
        map.put("mobilephoneNum", "YOUR_APP_ID");
        map.put("hardWareId", CommonUtils.getDeviceId());
        map.put("iphUid", "");
        map.put("anzhuoUid", CommonUtils.getAndroidId());
        map.put("iosFa", "");
        map.put("township", CommonUtils.getSimCountryCode());
        map.put("showType", CommonUtils.getLanguageCode());
        map.put("systemVersion", "Android-" + Build.VERSION.RELEASE);
        map.put("model", Build.MODEL);
        map.put("editionName", "v" + CommonUtils.getAppVersionName());
        // Creation time is sent as milliseconds since the epoch in string form. The report methods
        // below do the same.
        map.put("createNow", String.valueOf(System.currentTimeMillis()));
        map.put("theory", "24");
        map.put("elementMold", "15");
        // addGoogleId is true, so postTally adds googleId. No other caller here does so.
        sendTally(map, true, callback);
    }

    /**
     * Passes null as the reason, which reportAdEventWithReason sends as an empty crashReason.
     */
    public void reportAdEvent(String eventType, int adSeat) {
        reportAdEventWithReason(eventType, adSeat, null);
    }

    /**
     * Fire-and-forget: the callback is null, so nothing is told of the result. A failure is queued
     * only when eventType is "save_connect".
     */
    public void reportAdEventWithReason(String eventType, int adSeat, String reason) {
        Map map = new HashMap();
        map.put("scene", eventType);
        map.put("mobilephoneNum", "YOUR_APP_ID");
        map.put("hardWareId", CommonUtils.getDeviceId());
        map.put("anzhuoUid", CommonUtils.getAndroidId());
        map.put("iphUid", "");
        map.put("township", CommonUtils.getSimCountryCode());
        Advertising ad = AppState.getInstance().getAdvertisingBySeat(adSeat);
        // If adSeat has no advertising entry, the ad fields are sent empty instead of failing.
        map.put("posterKey", ad != null ? ad.getAdvertisingId() : "");
        map.put("adsPlace", String.valueOf(adSeat));
        map.put("description", ad != null ? ad.getAdsDefinition() : "");
        map.put("plateType", ad != null ? ad.getPlateType() : "");
        map.put("editionName", "v" + CommonUtils.getAppVersionName());
        map.put("createNow", String.valueOf(System.currentTimeMillis()));
        // A null reason is sent as "" so the key is always present.
        map.put("crashReason", reason == null ? "" : reason);
        map.put("theory", "255");
        map.put("elementMold", "101");
        sendTally(map, false, null);
    }

    @SuppressLint("CheckResult")
    public void loadAdvertising(ResultCallback<AdvertisingResult> callback, boolean handleError) {
        // callback must be non-null, because it is called directly and in doFinally.
        Observable.<AdvertisingResult>create(emitter -> fetchAdvertising(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .doFinally(() -> callback.onFinish())
                .subscribe(new Consumer<AdvertisingResult>() {
                    @Override
                    public void accept(AdvertisingResult r) throws Exception {
                        callback.onSuccess(r);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callback.onFailure();
                        // handleError only decides whether the error message is shown as a toast.
                        // onFailure is called either way.
                        if (handleError) {
                            showErrorToast(e);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadConfig(ResultCallback<Config> callback, boolean handleError) {
        // Same flow as loadAdvertising, but it hands the callback the inner object from getMeans
        // instead of the wrapper.
        Observable.<ConfigResult>create(emitter -> fetchConfig(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .doFinally(() -> callback.onFinish())
                .subscribe(new Consumer<ConfigResult>() {
                    @Override
                    public void accept(ConfigResult r) throws Exception {
                        callback.onSuccess(r.getMeans());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callback.onFailure();
                        if (handleError) {
                            showErrorToast(e);
                        }
                    }
                });
    }

    public void reportAdClick(int adSeat) {
        Map map = new HashMap();
        String serverId = "";
        String nodeId = "";
        // Server and node ids come from the VpnInfo currently stored in AppState. With none
        // stored, both are sent as empty strings.
        if (AppState.getInstance().getVpnInfo() != null) {
            serverId = AppState.getInstance().getVpnInfo().getServerId();
            nodeId = String.valueOf(AppState.getInstance().getVpnInfo().getStrNo());
        }
        map.put("machineNum", serverId);
        map.put("hybridId", nodeId);
        map.put("hardWareId", CommonUtils.getDeviceId());
        map.put("anzhuoUid", CommonUtils.getAndroidId());
        map.put("scene", "save_ads_click");
        map.put("mobilephoneNum", "YOUR_APP_ID");
        map.put("iphUid", "");
        map.put("createNow", String.valueOf(System.currentTimeMillis()));
        map.put("editionName", "v" + CommonUtils.getAppVersionName());
        // plateType is always "0" here, while reportAdEventWithReason takes it from the ad entry.
        map.put("plateType", String.valueOf(0));
        Advertising ad = AppState.getInstance().getAdvertisingBySeat(adSeat);
        // A missing ad entry for adSeat gives empty posterKey and description instead of failing.
        map.put("posterKey", ad != null ? ad.getAdvertisingId() : "");
        map.put("adsPlace", String.valueOf(adSeat));
        map.put("description", ad != null ? ad.getAdsDefinition() : "");
        map.put("theory", "2");
        map.put("elementMold", "1");
        sendTally(map, false, null);
    }

    public void reportConnectState(int state, String reason) {
        // The warning is logged first, whether or not the report is sent successfully.
        CommonUtils.logWarning("connectNote state -> " + state + "   msg -> " + (reason == null ? "" : reason));
        Map map = new HashMap();
        String serverId = "";
        String nodeId = "";
        if (AppState.getInstance().getVpnInfo() != null) {
            serverId = AppState.getInstance().getVpnInfo().getServerId();
            nodeId = String.valueOf(AppState.getInstance().getVpnInfo().getStrNo());
        }
        map.put("machineNum", serverId);
        map.put("hybridId", nodeId);
        map.put("mobilephoneNum", "YOUR_APP_ID");
        map.put("hardWareId", CommonUtils.getDeviceId());
        map.put("iphUid", "");
        map.put("editionName", "v" + CommonUtils.getAppVersionName());
        // This scene makes sendTally queue the report in LogQueue when the post fails, since no
        // callback is given.
        map.put("scene", "save_connect");
        map.put("township", CommonUtils.getSimCountryCode());
        map.put("createNow", String.valueOf(System.currentTimeMillis()));
        // The numeric state is sent as its decimal string, for example 3 becomes "3".
        map.put("connectstate", String.valueOf(state));
        map.put("anzhuoUid", CommonUtils.getAndroidId());
        map.put("crashReason", reason == null ? "" : reason);
        map.put("theory", "20");
        map.put("elementMold", "10");
        sendTally(map, false, null);
    }

    @SuppressLint("CheckResult")
    public void loadSecretToken(ResultCallback<GainToken> callback) {
        // Delivers the inner token from getNews. Errors reach only onFailure, with no toast, and
        // the Throwable is not passed on.
        Observable.<GainTokenResult>create(emitter -> fetchSecretToken(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .doFinally(() -> callback.onFinish())
                .subscribe(new Consumer<GainTokenResult>() {
                    @Override
                    public void accept(GainTokenResult r) throws Exception {
                        callback.onSuccess(r.getNews());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callback.onFailure();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadIpInfo(String ip, ResultCallback<IpInfo> callback) {
        // Delivers the inner data from getDatum. A failure calls onFailure, and onFinish follows
        // through doFinally.
        Observable.<IpInfoResult>create(emitter -> fetchIpInfo(ip, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .doFinally(() -> callback.onFinish())
                .subscribe(new Consumer<IpInfoResult>() {
                    @Override
                    public void accept(IpInfoResult r) throws Exception {
                        callback.onSuccess(r.getDatum());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callback.onFailure();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadConnectInfo(long connectId, ResultCallback<ConnectInfo> callback) {
        // Used by refreshConnectInfo. Success delivers getDetail, and a failure goes to onError
        // with the Throwable.
        Observable.<ConnectInfoResult>create(emitter -> fetchConnectInfo(connectId, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .doFinally(() -> callback.onFinish())
                .subscribe(new Consumer<ConnectInfoResult>() {
                    @Override
                    public void accept(ConnectInfoResult r) throws Exception {
                        callback.onSuccess(r.getDetail());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Called only from the error consumers, which run on the main thread after observeOn, as Toast
     * needs. The message is the body's note, the raw HTTP body or an exception message. A null
     * message shows nothing.
     */
    private void showErrorToast(Throwable e) {
        if (e.getMessage() != null) {
            Toast.makeText(WoofApplication.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}

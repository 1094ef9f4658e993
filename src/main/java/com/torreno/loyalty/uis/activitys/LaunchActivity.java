/*
 * Runs the splash flow through chained callbacks. The token request ends by starting the config
 * and VPN requests, and config always ends by starting the ad request. Each branch, cached or
 * fetched, reports through markStepDone, and only the call that finds all five keys true reaches
 * showLaunchAd. From there every ad callback, or the timeout message, ends in openNext. That
 * method picks TabActivity or PrivacyActivity by the "firstInstall" flag and finishes. onDestroy
 * clears handler, and both showLaunchAd and openNext return early when it is null.
 */
package com.torreno.loyalty.uis.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;
import com.torreno.loyalty.https.bean.AdvertisingResult;
import com.torreno.loyalty.https.bean.Config;
import com.torreno.loyalty.https.bean.GainToken;
import com.torreno.loyalty.https.bean.NoteResult;
import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.https.newhttp.ApiClient;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.custom.Progress;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.tools.memory.AdRefreshScheduler;
import com.torreno.loyalty.uis.advertising.inter.InterstitialManager;
import com.torreno.loyalty.uis.advertising.statics.StaticAdManager;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ResultCallback;
import adcallback.AdCallback;

/**
 * Splash screen. It loads the token, config, VPN list and ads, then shows a launch interstitial
 * and opens the next page. That happens once all five stepDone entries are true, or when the
 * 7-second timeout posted from onLoading fires.
 */
public class LaunchActivity extends WoofActivity {

    /**
     * Stopped in openNext just before the next page opens.
     */
    @BindView(R.id.progress)
    public Progress progress;

    /**
     * Keys of stepDone, one per thing the splash waits for. They only need to differ from each
     * other, because message ids are matched in a separate switch.
     */
    public static final int HANDLER_START_STEP = 0;
    public static final int TOKEN_STEP = 1;
    public static final int CONFIG_STEP = 2;
    public static final int VPN_STEP = 3;
    public static final int ADVERTISING_STEP = 4;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so
     * messages run on the main thread. A message is dropped once the referenced activity is gone
     * or finishing.
     */
    public class ActivityHandler extends Handler {
        public WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            LaunchActivity activity = (LaunchActivity) activityRef.get();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    switch (message.what) {
                        // Flips the last flag 2 s after onCreate. Even if every network step ends
                        // at once, the launch ad cannot start before then.
                        case MSG_MIN_SPLASH_ELAPSED:
                            markStepDone(HANDLER_START_STEP);
                            break;
                        case MSG_START_PROGRESS:
                            // Animates toward 90 over 18 s, leaving the last 10 percent for
                            // onLoading.
                            activity.progress.animateTo(90, 18000);
                            break;
                        // Launch timeout, posted from onLoading.
                        case MSG_LAUNCH_TIMEOUT:
                            // Reached only if openNext has not removed this message within 7 s of
                            // onLoading. It opens the next page as if no ad was shown.
                            openNext(false);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launch;
    }

    // ---------------------------------------------------------
    // STEP STATUS MAP
    // ---------------------------------------------------------

    private Map<Integer, Boolean> stepDone = new HashMap<>();
    /**
     * Message ids for ActivityHandler, separate from the step keys.
     */
    public static final int MSG_MIN_SPLASH_ELAPSED = 1;
    public static final int MSG_START_PROGRESS = 2;
    public static final int MSG_LAUNCH_TIMEOUT = 3;

    // ---------------------------------------------------------
    // INITIALIZATION STEPS
    // ---------------------------------------------------------

    private boolean needToken = true;

    /**
     * A cached token sets needToken false and starts config, VPN and the user-info upload right
     * away. Otherwise a token is requested, and uploadInfo runs only from onSuccess, after the new
     * token is stored. needToken later picks the number passed to showAdWithFallback.
     */
    private void loadToken() {
        if (AppState.getInstance().getToken() != null) {
            needToken = false;
            markStepDone(TOKEN_STEP);
            loadConfig();
            loadVpnServers();
            uploadInfo();
        } else {
            needToken = true;
            ApiClient.getInstance().loadSecretToken(new ResultCallback<GainToken>() {
                @Override
                public void onFinish() {
                    // Config and VPN loading start from onFinish, so they wait for the token
                    // request to end.
                    markStepDone(TOKEN_STEP);
                    loadConfig();
                    loadVpnServers();
                }

                @Override
                public void onSuccess(GainToken data) {
                    if (data != null) {
                        AppState.getInstance().setToken(data.getCipher());
                    }
                    uploadInfo();
                }
            });
        }
    }

    /**
     * loadAdvertising is called only from here, after CONFIG_STEP is marked, in both the cached
     * and the fetched branch. Ads therefore always load after config.
     */
    private void loadConfig() {
        if (AppState.getInstance().getConfig() != null) {
            markStepDone(CONFIG_STEP);
            loadAdvertising();
        } else {
            ApiClient.getInstance().loadConfig(new ResultCallback<Config>() {
                @Override
                public void onFailure() {
                    // Failure retries the config fetch in 30 000 ms (30 s). Success, below,
                    // schedules the regular refresh in 30 minutes (1 800 000 ms).
                    AdRefreshScheduler.getInstance().scheduleConfigFetch(30000);
                }

                @Override
                public void onFinish() {
                    markStepDone(CONFIG_STEP);
                    loadAdvertising();
                }

                @Override
                public void onSuccess(Config data) {
                    if (data != null) {
                        AppState.getInstance().setConfig(data);
                    }
                    AdRefreshScheduler.getInstance().scheduleConfigFetch(30 * 60 * 1000);// 30mins
                }
            }, true);
        }
    }

    /**
     * A cached list is only passed to refreshConnectInfo. A fetched list is stored, its first
     * entry becomes the selected node, and all nodes are pinged.
     */
    private void loadVpnServers() {
        if (AppState.getInstance().getVpnList() != null) {
            ApiClient.getInstance().refreshConnectInfo(AppState.getInstance().getVpnList());
            markStepDone(VPN_STEP);
        } else {
            ApiClient.getInstance().loadListView(new ResultCallback<List<VpnInfo>>() {
                @Override
                public void onFinish() {
                    markStepDone(VPN_STEP);
                }

                @Override
                public void onSuccess(List<VpnInfo> data) {
                    if (data != null) {
                        AppState.getInstance().setVpnList(data);
                        ApiClient.getInstance().refreshConnectInfo(data);
                        // Guards get(0): an empty list is stored but leaves the selected node
                        // unchanged.
                        if (data.size() != 0) {
                            AppState.getInstance().setVpnInfo(data.get(0));
                        }
                        CommonUtils.pingAllNodes(data, null);
                    }
                }
            });
        }
    }

    /**
     * The interstitial and page ads are preloaded only from onSuccess. With ads already in
     * AppState, this screen starts no ad load of its own.
     */
    private void loadAdvertising() {
        if (AppState.getInstance().getAds() != null) {
            markStepDone(ADVERTISING_STEP);
        } else {
            ApiClient.getInstance().loadAdvertising(new ResultCallback<AdvertisingResult>() {
                @Override
                public void onFailure() {
                    // Retry in 30 s on failure. Success schedules the next fetch in 60 minutes (3
                    // 600 000 ms).
                    AdRefreshScheduler.getInstance().scheduleAdFetch(30000);
                }

                @Override
                public void onFinish() {
                    markStepDone(ADVERTISING_STEP);
                }

                @Override
                public void onSuccess(AdvertisingResult data) {
                    if (data != null) {
                        AppState.getInstance().setAds(data.getIntel());
                    }
                    InterstitialManager.getInstance().loadAd(LaunchActivity.this, true);
                    StaticAdManager.getInstance().loadAd(LaunchActivity.this, true);
                    AdRefreshScheduler.getInstance().scheduleAdFetch(60 * 60 * 1000);// 60mins

                }
            }, true);
        }
    }

    /**
     * The "upinfo" flag is set only in onSuccess, so after a failed upload a later launch tries
     * again.
     */
    private void uploadInfo() {
        if (!AdStatsStore.getInstance().getFlag("upinfo")) {
            ApiClient.getInstance().saveUserInfo(new ResultCallback<NoteResult>() {
                @Override
                public void onSuccess(NoteResult data) {
                    AdStatsStore.getInstance().setFlag("upinfo", true);
                }
            });
        }
    }

    // ---------------------------------------------------------
    // STEP COMPLETION CHECK
    // ---------------------------------------------------------

    private synchronized void markStepDone(int stepId) {
        // Synchronized, so two callbacks cannot interleave the put and the scan. The scan needs
        // all five keys put in onCreate, because a key never put would not count as unfinished.
        // Example: after token, config, VPN and ads report, HANDLER_START_STEP is still false and
        // the loop returns. The 2-second message flips it, and that call reaches showLaunchAd.
        stepDone.put(stepId, true);

        for (boolean done : stepDone.values()) {
            if (!done) return;
        }
        showLaunchAd();
    }

    // ---------------------------------------------------------
    // SHOW INTERSTITIAL AD AFTER ALL STEPS COMPLETE
    // ---------------------------------------------------------

    private void showLaunchAd() {
        // A step that ends after the user left the splash (onDestroy cleared handler) shows
        // nothing.
        if (handler == null) return;

        // Passes 0 when the token had to be fetched and 6 when it was cached. Every callback leads
        // to openNext. onLoading starts the final 7 s progress and the timeout, which openNext
        // cancels.
        InterstitialManager.getInstance().showAdWithFallback(this, needToken ? 0 : 6, new AdCallback() {
            @Override
            public void onLoading() {
                progress.animateTo(100, 7000);
                handler.sendEmptyMessageDelayed(MSG_LAUNCH_TIMEOUT, 7000);
            }

            @Override
            public void onSkipped() {
                openNext(false);
            }

            @Override
            public void onResult(boolean adShown) {
                openNext(adShown);
            }

            @Override
            public boolean shouldShow() {
                return AdStatsStore.getInstance().getFlag("firstInstall");
            }

            @Override
            public boolean canWait() {
                return true;
            }
        });
    }

    // ---------------------------------------------------------
    // OPEN NEXT ACTIVITY
    // ---------------------------------------------------------

    private void openNext(boolean adShown) {
        // An ad that answers after onDestroy opens nothing.
        if (handler == null) return;
        // Removing the timeout means a result that arrives first does not lead to a second
        // openNext 7 s later.
        progress.stop();
        handler.removeMessages(MSG_LAUNCH_TIMEOUT);
        InterstitialManager.getInstance().release();

        // Until PrivacyActivity sets "firstInstall", launches go to PrivacyActivity. After that
        // they go to TabActivity, with "call" carrying whether the ad was shown.
        if (AdStatsStore.getInstance().getFlag("firstInstall")) {
            Intent intent = new Intent(this, TabActivity.class);
            intent.putExtra("call", adShown);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, PrivacyActivity.class));
        }
        finish();
    }

    // ---------------------------------------------------------
    // ACTIVITY LIFECYCLE
    // ---------------------------------------------------------

    public ActivityHandler handler = new ActivityHandler(this);

    /**
     * stepDone is filled before loadToken because, with token, config, list and ads all cached,
     * every network step is marked synchronously inside loadToken. Even then the flow cannot
     * finish here, since HANDLER_START_STEP stays false until the 2-second message arrives.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdStatsStore.getInstance().initInstallTime();
        // The completion listener is empty, so nothing on this page waits for ads initialisation.
        MobileAds.initialize(this, initializationStatus -> {});

        stepDone.put(HANDLER_START_STEP, false);
        stepDone.put(TOKEN_STEP, false);
        stepDone.put(CONFIG_STEP, false);
        stepDone.put(VPN_STEP, false);
        stepDone.put(ADVERTISING_STEP, false);

        // Minimum splash time is 2 s; MSG_START_PROGRESS starts the progress bar at once.
        handler.sendEmptyMessageDelayed(MSG_MIN_SPLASH_ELAPSED, 2000);
        handler.sendEmptyMessage(MSG_START_PROGRESS);
        loadToken();
    }

    /**
     * Removes all pending messages, so neither the 2-second step nor the timeout fires after
     * destruction. It then nulls the field that showLaunchAd and openNext check.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}

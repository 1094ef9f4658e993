/*
 * Keeps configuration and advertising data fresh by chaining one-shot Timers. Each fetch schedules
 * the next fetch of the same kind from its ApiClient callback, so one call to scheduleConfigFetch
 * or scheduleAdFetch starts a loop that keeps repeating. A failure retries after 30 seconds. A
 * successful config load waits 30 minutes and a successful ad load waits one hour. Results are
 * written into AppState, and scheduleDailyReset arms a third timer that calls
 * WoofApplication.shutdown once. Each schedule method cancels its own pending timer first, so an
 * instance holds at most one pending task per kind.
 */
package com.torreno.loyalty.tools.memory;

import com.torreno.loyalty.base.WoofApplication;
import com.torreno.loyalty.https.bean.AdvertisingResult;
import com.torreno.loyalty.https.bean.Config;
import com.torreno.loyalty.https.newhttp.ApiClient;

import java.util.Timer;
import java.util.TimerTask;

import callback.ResultCallback;

public class AdRefreshScheduler {

    private Timer configTimer;
    private Timer adTimer;
    private Timer dailyTimer;

    public static AdRefreshScheduler getInstance() {
        return SchedulerHolder.getInstance();
    }

    /**
     * The next fetch is scheduled before the config is stored, so a null config on success still
     * keeps the 30-minute cycle (30 × 60 × 1000 = 1,800,000 ms) going.
     */
    private void fetchConfig() {
        ApiClient.getInstance().loadConfig(new ResultCallback<Config>() {
            @Override
            public void onFailure() {
                getInstance().scheduleConfigFetch(30 * 1000);
            }

            @Override
            public void onSuccess(Config config) {
                AdRefreshScheduler.this.scheduleConfigFetch(30 * 60 * 1000);
                if (config != null) {
                    AppState.getInstance().setConfig(config);
                }
            }
        }, false);
    }

    private void fetchAdvertising() {
        ApiClient.getInstance().loadAdvertising(new ResultCallback<AdvertisingResult>() {
            @Override
            public void onFailure() {
                AdRefreshScheduler.this.scheduleAdFetch(30 * 1000);
            }

            @Override
            public void onSuccess(AdvertisingResult result) {
                AppState.getInstance().setAds(result.getIntel());
                // A successful load sets the next ad fetch one hour (60 × 60 × 1000 = 3,600,000
                // ms) later.
                AdRefreshScheduler.this.scheduleAdFetch(60 * 60 * 1000);
            }
        }, false);
    }

    /**
     * The old timer is replaced rather than added to, so a call made while a retry is pending
     * leaves only the latest delay in force. The timeout is in milliseconds.
     */
    public void scheduleAdFetch(long timeout) {
        if (this.adTimer != null) {
            this.adTimer.cancel();
            this.adTimer = null;
        }

        this.adTimer = new Timer();
        this.adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AdRefreshScheduler.this.fetchAdvertising();
            }
        }, timeout);
    }

    public void cancelDailyTimer() {
        if (this.dailyTimer != null) {
            this.dailyTimer.cancel();
            this.dailyTimer = null;
        }
    }

    public void scheduleConfigFetch(long timeout) {
        if (this.configTimer != null) {
            this.configTimer.cancel();
            this.configTimer = null;
        }

        this.configTimer = new Timer();
        this.configTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AdRefreshScheduler.this.fetchConfig();
            }
        }, timeout);
    }

    /**
     * The shutdown delay is read from AppState at the moment of this call, so a later change to it
     * takes effect only on the next call.
     */
    public void scheduleDailyReset() {
        cancelDailyTimer();
        dailyTimer = new Timer();
        dailyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                WoofApplication.shutdown();
            }
        }, AppState.getInstance().getAutoDivideMillis());
    }

    /**
     * Holder idiom: the instance is built when SchedulerHolder is first loaded, and class
     * initialisation makes that happen only once.
     */
    public static class SchedulerHolder {
        private static final AdRefreshScheduler instance = new AdRefreshScheduler();

        private SchedulerHolder() {
        }

        public static AdRefreshScheduler getInstance() {
            return instance;
        }
    }
}

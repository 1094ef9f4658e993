/*
 * Connection report page driven by the "dis" extra. When connected, it registers for byte counts,
 * relays them through EventBus under "vpn bytes" to showTraffic, and ticks the duration label
 * every second with DurationHandler. It also tries loadInlineAd first, falling back to
 * loadStaticAd, and shows an interstitial on exit. When disconnected, it skips the listener and
 * timer, goes straight to loadStaticAd and exits without an ad. Node name, ping, load and address
 * are read once from the node selected in AppState.
 */
package com.torreno.loyalty.uis.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;
import com.torreno.loyalty.https.bean.VpnByte;
import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.advertising.inter.InterstitialManager;
import com.torreno.loyalty.uis.advertising.statics.StaticAdManager;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import de.blinkt.openvpn.core.VpnStatus;

import java.lang.ref.WeakReference;

import adcallback.AdCallback;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import app.ad.view.NativeAdViews;

public class ReportActivity extends WoofActivity implements VpnStatus.ByteCountListener {

    @BindView(R.id.country)
    public ImageView country;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.ping)
    public TextView ping;
    @BindView(R.id.usage)
    public TextView usage;
    @BindView(R.id.ip)
    public TextView ip;
    @BindView(R.id.duration)
    public TextView duration;
    @BindView(R.id.upload)
    public TextView upload;
    @BindView(R.id.download)
    public TextView download;
    @BindView(R.id.layoutStatics)
    public FrameLayout mLayoutStatics;

    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    private boolean disconnected = false;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so an intent without "dis" is handled as a live connection.
        disconnected = getIntent().getBooleanExtra("dis", false);
        if (disconnected) {
            loadStaticAd(null);
        } else {
            loadInlineAd();
        }
        if (!disconnected) {
            VpnStatus.addByteCountListener(this);
        }

        // With no selected node, the labels keep their layout values and the tick timer is never
        // started.
        VpnInfo vpnInfo = AppState.getInstance().getVpnInfo();

        if (vpnInfo != null) {
            // Set now so the label is filled before the first tick one second later.
            duration.setText(CommonUtils.formatUtcTime("HH : mm : ss"));

            if (!disconnected) {
                timer.sendEmptyMessageDelayed(MSG_TICK, 1000);
            }
            CommonUtils.loadRoundedImage(this, CommonUtils.getIconResId(vpnInfo), country, 4);
            // A null title shows as empty text instead of failing in toUpperCase.
            name.setText(vpnInfo.getCasualEnTitle() == null ? "" : vpnInfo.getCasualEnTitle().toUpperCase());
            // Example: getTime 85 shows "85ms", while 0, a negative value or 10000 show "N/A".
            if (vpnInfo.getTime() > 0 && vpnInfo.getTime() != 10000) {
                ping.setText(vpnInfo.getTime() + "ms");
            } else {
                ping.setText("N/A");
            }
            usage.setText(vpnInfo.getNetUsageRate() + "%");
            ip.setText(vpnInfo.getNodeNumer());

        }
    }

    @OnClick({R.id.finish})
    public void onClick() {
        exitReport();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitReport();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A disconnected report closes at once. Otherwise finish waits for the interstitial request
     * (argument 121) to report, whether or not an ad was shown.
     */
    private void exitReport() {
        if (disconnected) {
            finish();
        } else {
            InterstitialManager.getInstance().showAdWithFallback(this, 121, new AdCallback() {
                @Override
                public void onResult(boolean adShown) {
                    finish();
                }
            });
        }
    }

    @Override
    public void updateByteCount(long in, long out, long diffRx, long diffTx) {
        // Only the per-interval diffs are forwarded; the running totals in and out are dropped.
        EventBus.getDefault().post(new VpnByte(diffRx, diffTx), "vpn bytes");
    }

    @Subscriber(tag = "vpn bytes")
    public void showTraffic(VpnByte rate) {
        if (rate != null) {
            download.setText(rate.getDownload());
            upload.setText(rate.getUpload());
        }
    }

    public static final int MSG_TICK = 0;
    public DurationHandler timer = new DurationHandler(this);

    public class DurationHandler extends Handler {
        public WeakReference<Activity> activityRef;

        public DurationHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            ReportActivity activity = (ReportActivity) activityRef.get();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    if (message.what == MSG_TICK) {
                        // Reschedules before updating, so the tick repeats every second until the
                        // activity is finishing or onDestroy removes the message.
                        sendEmptyMessageDelayed(MSG_TICK, 1000);
                        activity.duration.setText(CommonUtils.formatUtcTime("HH : mm : ss"));
                    }
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        VpnStatus.removeByteCountListener(this);
        if (timer != null) {
            timer.removeCallbacksAndMessages(null);
            timer = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();
    }

    private NativeAd nativeAd;

    /// page advertising
    private void loadStaticAd(NativeAdView nativeAdView) {
        // Reuses the view already inflated by loadInlineAd so the container is not inflated twice.
        // It inflates a new one only when called with null.
        NativeAdView adView = nativeAdView == null
                ? NativeAdViews.inflateStaticsAdView(mLayoutStatics, getActivity())
                : nativeAdView;
        StaticAdManager.getInstance().showWithFallback(this, 4,  new AdCallback() {
            @Override
            public boolean isActive() {
                return !isFinishing();
            }

            @Override
            public void onAdLoaded(NativeAd data) {
                if (!isFinishing()) {
                    if (data != null) {
                        bindNativeAd(data, adView);
                    } else {
                        mLayoutStatics.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Destroys the previously held ad before keeping the new one, so onDestroy has only one ad to
     * release.
     */
    private void bindNativeAd(NativeAd data, NativeAdView nativeAdView) {
        if (data != null) {
            mLayoutStatics.setVisibility(View.VISIBLE);
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = data;
            NativeAdViews.bindIconAd(mLayoutStatics, nativeAdView, data, this, 4);
        }
    }

    private void loadInlineAd() {
        NativeAdView nativeAdView = NativeAdViews.inflateStaticsAdView(mLayoutStatics, getActivity());
        // Receives disconnected, which is always false here because this runs only on the
        // connected path. A null result falls back to loadStaticAd with the same view.
        StaticAdManager.getInstance().show(disconnected, this, 4, new AdCallback() {
            @Override
            public boolean isActive() {
                return !isFinishing();
            }

            @Override
            public void onAdLoaded(NativeAd data) {
                if(!isFinishing()) {
                    if (data != null) {
                        bindNativeAd(data, nativeAdView);
                    } else {
                        loadStaticAd(nativeAdView);
                    }
                }
            }
        });
    }

    /**
     * Returns this for the inflate calls that take an Activity.
     */
    public Activity getActivity() {
        return this;
    }

}

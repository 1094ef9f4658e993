/*
 * Shows details of the current IP. onCreate prepares circleWebView, requests a page ad while
 * connected and calls loadIpInfo. That result fills the text labels, loads a map URL built from
 * the same two coordinates and sets a country icon. The refresh button repeats the request.
 * Leaving by the finish button or Back goes through exitPage, which alternates an interstitial
 * with ad-free exits while AppState is not busy.
 */
package com.torreno.loyalty.uis.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;
import com.torreno.loyalty.https.bean.IpInfo;
import com.torreno.loyalty.https.newhttp.ApiClient;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.custom.CircleWebView;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.advertising.inter.InterstitialManager;
import com.torreno.loyalty.uis.advertising.statics.StaticAdManager;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import callback.ResultCallback;
import adcallback.AdCallback;

import app.ad.view.NativeAdViews;

/**
 * Requests IP details and shows them with a map page in circleWebView. While connected, it passes
 * the selected node's getNodeNumer() with the request.
 */
public class LocalActivity extends WoofActivity {

    @BindView(R.id.ip)
    public TextView ip;
    @BindView(R.id.address)
    public TextView address;
    @BindView(R.id.latitude)
    public TextView latitude;
    @BindView(R.id.longitude)
    public TextView longitude;
    @BindView(R.id.timezone)
    public TextView timezone;
    @BindView(R.id.circleWebView)
    public CircleWebView circleWebView;
    @BindView(R.id.country)
    public ImageView country;
    @BindView(R.id.layoutStatics)
    public FrameLayout mLayoutStatics;

    @Override
    public int getLayoutId() {
        return R.layout.activity_local;
    }

    @SuppressLint("SetJavaScriptEnabled,ClickableViewAccessibility")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JavaScript is on for the map page, and navigations load inside the same view instead of
        // another app.
        circleWebView.getSettings().setJavaScriptEnabled(true);
        circleWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        // Returning true consumes every touch, so the user cannot scroll or zoom the map.
        circleWebView.setOnTouchListener((view, event) -> true);

        loadStaticAd();
        loadIpInfo();


    }

    @OnClick({R.id.finish, R.id.refresh})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish:
                exitPage();
                break;
            case R.id.refresh:
                loadIpInfo();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Trace while not busy: with isEnabled true, an interstitial is requested with argument 5, and
     * if one was shown, enabled is cleared. The next exit takes the else branch, sets enabled
     * again and leaves without an ad. So a shown ad is always followed by one ad-free exit, and a
     * busy state always finishes directly.
     */
    private void exitPage() {
        if (!AppState.getInstance().isBusy()) {
            if (AppState.getInstance().isEnabled()) {
                InterstitialManager.getInstance().showAdWithFallback(this, 5, new AdCallback() {
                    @Override
                    public void onResult(boolean adShown) {
                        if (adShown) {
                            AppState.getInstance().setEnabled(false);
                        }
                        finish();
                    }
                });
            } else {
                AppState.getInstance().setEnabled(true);
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The ad now on screen, kept so it can be destroyed when replaced or in onDestroy.
     */
    private NativeAd nativeAd;

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();
    }

    private void loadStaticAd() {
        // The page ad is requested only while connected.
        if (AppState.getInstance().isConnected()) {
            // The ad view is inflated before the request so onAdLoaded can bind into it. A null ad
            // hides the container instead, and isActive reports false once the page is finishing.
            NativeAdView nativeAdView = NativeAdViews.inflateStaticsAdView(mLayoutStatics, this);
            StaticAdManager.getInstance().showWithFallback(this, 71, new AdCallback() {
                @Override
                public boolean isActive() {
                    return !isFinishing();
                }

                @Override
                public void onAdLoaded(NativeAd ad) {
                    if(!isFinishing()) {
                        if (ad != null) {
                            mLayoutStatics.setVisibility(View.VISIBLE);
                            // The previous ad is destroyed before the new one replaces it, so only
                            // one is held at a time.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = ad;
                            NativeAdViews.bindIconAd(mLayoutStatics, nativeAdView, nativeAd, LocalActivity.this, 71);
                        } else {
                            mLayoutStatics.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Also called by the refresh button. A response updates the views only while the page is not
     * finishing, and a null response leaves the previous values in place.
     */
    public void loadIpInfo() {
        String nodeIp = "";
        // nodeIp stays "" unless connected with a node selected.
        if (AppState.getInstance().isConnected() && AppState.getInstance().getVpnInfo() != null) {
            nodeIp = AppState.getInstance().getVpnInfo().getNodeNumer();
        }
        ApiClient.getInstance().loadIpInfo(nodeIp, new ResultCallback<IpInfo>() {
            @Override
            public void onSuccess(IpInfo data) {
                if (!isFinishing()) {
                    if (data != null) {
                        showIpInfo(data);
                    }
                }
            }
        });

    }

    @SuppressLint("SetTextI18n")
    public void showIpInfo(IpInfo data) {
        // The R.string.ip format receives the same two values shown below as latitude and
        // longitude.
        circleWebView.loadUrl(String.format(getResources().getString(R.string.ip), data.getLevel(), data.getAbout()));
        address.setText(data.getConCity() + ", " + data.getContinentSize() + ", " + data.getLandscape());
        ip.setText(data.getIpAddress());
        latitude.setText(data.getLevel());
        longitude.setText(data.getAbout());
        timezone.setText(data.getNowAndThen());
        // The flag icon is looked up from the nationality code and drawn rounded with the value 4.
        CommonUtils.loadRoundedImage(this, CommonUtils.getIconResourceId(data.getNationalityCode()), country, 4);
    }
}

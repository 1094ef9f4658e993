/*
 * Shows a save-success screen with four random wallpaper thumbnails, a native ad slot, and buttons
 * to close or to open a gallery app. onCreate inflates the ad view and asks StaticAdManager for an
 * ad, with a callback that shows, binds or hides the slot. It then fills the thumbnails. The
 * activity holds at most one NativeAd at a time and destroys it when it is replaced or when the
 * screen is destroyed.
 */
package com.torreno.loyalty.uis.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.uis.advertising.statics.StaticAdManager;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.ad.view.NativeAdViews;
import adcallback.AdCallback;

public class SaveSuccessActivity extends WoofActivity {

    @BindView(R.id.paper1)
    public ImageView paper1;
    @BindView(R.id.paper2)
    public ImageView paper2;
    @BindView(R.id.paper3)
    public ImageView paper3;
    @BindView(R.id.paper4)
    public ImageView paper4;
    @BindView(R.id.layoutStatics)
    public FrameLayout mLayoutStatics;

    /**
     * Distinct wallpaper resource names picked by loadPapers; the first four feed paper1 to
     * paper4.
     */
    private List<String> wallpaperNames = new ArrayList<>();

    private NativeAd nativeAd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_save_success;
    }

    /**
     * Keeps drawing random numbers and skips any name already present, so the four thumbnails
     * never repeat.
     */
    private void loadPapers() {
        while (wallpaperNames.size() <= 4) {
            Random random = new Random();
            // nextInt(60) gives 0 to 59, so index runs from 1 to 60; for example, a draw of 0
            // yields wallpaper_1.
            int index = random.nextInt(60) + 1;
            String name = "wallpaper_" + index;
            if (!wallpaperNames.contains(name)) {
                wallpaperNames.add(name);
            }
        }
        paper1.setImageResource(CommonUtils.getIconResourceId(wallpaperNames.get(0)));
        paper2.setImageResource(CommonUtils.getIconResourceId(wallpaperNames.get(1)));
        paper3.setImageResource(CommonUtils.getIconResourceId(wallpaperNames.get(2)));
        paper4.setImageResource(CommonUtils.getIconResourceId(wallpaperNames.get(3)));
    }

    @OnClick({R.id.finish, R.id.wallpaper})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.wallpaper:
                // startActivity throws ActivityNotFoundException when no app handles the gallery
                // category, and the catch keeps this screen open in that case.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_APP_GALLERY);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad view is inflated before the request so that onAdLoaded can bind into it.
        NativeAdView nativeAdView = NativeAdViews.inflateStaticsAdView(mLayoutStatics, this);
        StaticAdManager.getInstance().showWithFallback(this, 98, new AdCallback() {
            @Override
            public boolean isActive() {
                return !SaveSuccessActivity.this.isFinishing();
            }

            @Override
            public void onAdLoaded(NativeAd ad) {
                // A null ad leaves the slot and the held ad as they are.
                if (ad != null) {
                    mLayoutStatics.setVisibility(View.VISIBLE);
                    // A newer ad replaces the held one, and the previous ad is destroyed first.
                    if (nativeAd != null) nativeAd.destroy();
                    nativeAd = ad;
                    NativeAdViews.bindIconAd(mLayoutStatics, nativeAdView, nativeAd, SaveSuccessActivity.this, 98);
                }
            }

            @Override
            public void onAdClosed() {
                mLayoutStatics.setVisibility(View.GONE);
            }
        });
        loadPapers();
    }

    @Override
    public void onDestroy() {
        // Destroys the held ad on destroy and clears the reference.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();
    }
}

/*
 * Shows the privacy text and waits for a choice. Accepting records the "firstInstall" flag,
 * requests an interstitial with argument 0 and then opens TabActivity. The finish button only
 * closes the page.
 */
package com.torreno.loyalty.uis.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;
import com.torreno.loyalty.tools.memory.AdStatsStore;
import com.torreno.loyalty.uis.advertising.inter.InterstitialManager;

import adcallback.AdCallback;

public class PrivacyActivity extends WoofActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @BindView(R.id.privacy)
    public TextView privacy;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ScrollingMovementMethod lets the TextView scroll its own long text without a surrounding
        // ScrollView.
        privacy.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @OnClick({R.id.accept, R.id.finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.accept:
                // Set before the ad, so shouldShow reads true during it and later launches
                // skip this page.
                AdStatsStore.getInstance().setFlag("firstInstall", true);
                InterstitialManager.getInstance().showAdWithFallback(this, 0, new AdCallback() {
                    @Override
                    public void onResult(boolean adShown) {
                        // Runs whatever the ad outcome. "call" tells TabActivity whether an ad was
                        // shown, the same extra LaunchActivity.openNext sends.
                        Intent intent = new Intent(PrivacyActivity.this, TabActivity.class);
                        intent.putExtra("call", adShown);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
        }
    }
}

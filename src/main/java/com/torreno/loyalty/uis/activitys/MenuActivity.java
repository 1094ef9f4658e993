/*
 * Menu page whose buttons open settings, about, the privacy page in WebActivity or the system
 * share sheet, or switch to ServersActivity. Closing by the finish button or Back runs exitMenu,
 * the same interstitial alternation as LocalActivity.exitPage.
 */
package com.torreno.loyalty.uis.activitys;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import butterknife.OnClick;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;
import com.torreno.loyalty.tools.memory.AppState;
import com.torreno.loyalty.uis.advertising.inter.InterstitialManager;

import adcallback.AdCallback;

public class MenuActivity extends WoofActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_menu;
    }

    @OnClick({R.id.finish, R.id.privacy, R.id.set, R.id.about, R.id.share, R.id.speed})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish:
                exitMenu();
                break;
            case R.id.set:
                startActivity(new Intent(this, SetActivity.class));
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.speed:
                // The speed entry replaces the menu: ServersActivity gets "speed" true, and the
                // menu finishes instead of staying in the back stack.
                Intent speedIntent = new Intent(this, ServersActivity.class);
                speedIntent.putExtra("speed", true);
                startActivity(speedIntent);
                finish();
                break;
            case R.id.privacy:
                Intent privacyIntent = new Intent(MenuActivity.this, WebActivity.class);
                privacyIntent.putExtra("web", "https://app-site.example/PrivacyPolicy.html");
                startActivity(privacyIntent);
                break;
            case R.id.share:
                // Shares a store link built from this app's package name as plain text, and the
                // chooser lets the user pick the target app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "share"));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When not busy and enabled, an ad is requested with argument 5, and a shown ad clears
     * enabled. With enabled false, it is set again and no ad runs, so each shown ad is followed by
     * one ad-free exit. When busy, the menu closes at once.
     */
    private void exitMenu() {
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
}
